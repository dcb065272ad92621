package ad.impression.tasks;

/**
 * PARENT_VIEW: a tracked view or one of its ancestors, so it is walked. UNDERLYING_VIEW: any other
 * view, which the walk skips.
 */
public enum ViewType {
    PARENT_VIEW,
    UNDERLYING_VIEW
}
