/*
 * Shows the images saved in the app's output folder as a grid of thumbnails, newest-listed last. A
 * worker thread reads the folder and decodes every thumbnail while a progress dialog blocks the
 * screen. Dismissing that dialog runs ringProgressDilodMethod, which attaches the adapter to the
 * grid on the UI thread. count, savedPaths and thumbnails are filled by the worker and then read
 * by ImageAdapter. A tap on a cell opens Lanvetix_ShareImageActivity with that file's path.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.blureffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.R;
import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils.ExifUtils;
import com.startapp.sdk.ads.banner.Banner;

import java.io.File;
import java.util.ArrayList;

public class Lanvetix_SavedHistoryActivity extends Activity {


	public Context activityContext;
	public ImageAdapter imageAdapter;
	public GridView imagegrid;
	public File[] listFile;
	public int pos;
	public Bitmap lastBitmap;
	/**
	 * Number of entries in the folder. The grid size comes from this field rather than from the
	 * list sizes.
	 */
	public int count = 0;
	public ArrayList<String> imagePathList = new ArrayList<String>();
	public ArrayList<String> savedPaths = new ArrayList<String>();
	public ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
	public TextView no_image;
	public RelativeLayout rel_text;
	public SharedPreferences preferences;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saved_history);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		if (!isNetworkAvailable()) {
			Banner banner = (Banner) findViewById(R.id.startAppBanner);
			banner.hideBanner();
		}

		no_image = (TextView) findViewById(R.id.no_image);
		rel_text = (RelativeLayout) findViewById(R.id.rel_text);

		no_image.setTypeface(ExifUtils.getTypeface(Lanvetix_SavedHistoryActivity.this));
		((TextView) findViewById(R.id.SavedPictures)).setTypeface(ExifUtils.getTypeface(Lanvetix_SavedHistoryActivity.this));
		findViewById(R.id.btn_back).setOnClickListener(new btnBackMethod());
		findViewById(R.id.btn_home).setOnClickListener(new btnHomeMethod());

		// A non-cancellable dialog keeps the user off the empty grid until loading ends.
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.plzwait), true);
		ringProgressDialog.setCancelable(false);

		// Load thumbnails off the UI thread; the grid adapter is set once the dialog is dismissed
		new Thread(new Runnable() {
			public void run() {
				try {
					getFromSdcard();
					activityContext = Lanvetix_SavedHistoryActivity.this;
					imagegrid = (GridView) findViewById(R.id.gridView);
					imageAdapter = new ImageAdapter(activityContext, savedPaths);
					// Keeps the dialog on screen for at least one more second after loading.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// Runs whether or not loading threw, because any exception is swallowed above.
				// Dialog.dismiss may be called from this worker thread.
				ringProgressDialog.dismiss();
			}
		}).start();
		// Set after the thread starts. The listener is what puts the adapter on the grid.
		ringProgressDialog.setOnDismissListener(new ringProgressDilodMethod());
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Paths and thumbnails are added in the same order, so index p matches in savedPaths,
	 * thumbnails and the adapter. The list is the reverse of listFiles order. If the folder is
	 * missing or can't be listed, both lists stay empty and count stays 0.
	 */
	public void getFromSdcard() {
		File file = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/DSLR Camera Blur Effects");
		if (file.isDirectory()) {
			listFile = file.listFiles();
			count = listFile == null ? 0 : listFile.length;
			for (int i = count - 1; i >= 0; i--) {
				// Walking backwards makes index 0 the last file that listFiles returned.
				savedPaths.add(listFile[i].getAbsolutePath());
				Log.e("count =", "" + count);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// At least 5, which the decoder rounds down to a power of two, 4; larger files are
				// sampled so that the shorter side stays near the 110dp grid cell. For example, a
				// 4000x3000 file on a 330px cell gives 9, rounded to 8: a 500x375 thumbnail.
				options.inJustDecodeBounds = true;
				// This first pass reads only the image size into outWidth and outHeight, with no
				// pixels.
				BitmapFactory.decodeFile(listFile[i].getAbsolutePath(), options);
				options.inSampleSize = Math.max(5, Math.min(options.outWidth, options.outHeight)
						/ PhotoBlurConstant.dpToPx(this, 110));
				options.inJustDecodeBounds = false;
				// A file that can't be decoded adds null, so its cell stays blank while the
				// indexes stay aligned.
				lastBitmap = BitmapFactory.decodeFile(listFile[i].getAbsolutePath(), options);
				thumbnails.add(lastBitmap);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void onResume() {
		super.onResume();
	}

	public class btnHomeMethod implements View.OnClickListener {
		private btnHomeMethod() {
		}

		public void onClick(View v) {
			// Home sets RESULT_OK before closing. Back and btn_back close without setting a
			// result.
			setResult(RESULT_OK);
			finish();
		}
	}

	public class btnBackMethod implements View.OnClickListener {
		private btnBackMethod() {
		}

		public void onClick(View v) {
			finish();
		}
	}


	public class ringProgressDilodMethod implements DialogInterface.OnDismissListener {
		private ringProgressDilodMethod() {
		}

		public void onDismiss(DialogInterface dialog) {
			imagegrid.setAdapter(imageAdapter);
		}
	}

	public class ViewHolder {
		public ImageView imageview;
	}

	/**
	 * Cells are filled from the activity's thumbnails list by position. imagePaths is the same
	 * savedPaths list that the activity filled.
	 */
	public class ImageAdapter extends BaseAdapter {
		public Context context;
		public LayoutInflater mInflater;
		public ArrayList<String> imagePaths = new ArrayList<String>();

		public ImageAdapter(Context fromActivity, ArrayList<String> output) {
			context = fromActivity;
			mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			imagePaths = output;
		}

		@Override
		public int getCount() {
			// Equals the list sizes, since getFromSdcard adds one path and one thumbnail for each
			// file.
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * The ViewHolder keeps the ImageView lookup to the first inflation of each recycled cell.
		 */
		public View getView(int p, View convertView, ViewGroup parent) {
			// pos records the last position drawn, not the one tapped.
			pos = p;
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grid_item22, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageview.setId(p);

			Log.e("position =", p + "");
			// The empty-folder message follows count, and so does every cell drawn.
			if (count == 0) {
				rel_text.setVisibility(View.VISIBLE);
				Log.e("VISIBLE att ", p + "");
			} else {
				rel_text.setVisibility(View.INVISIBLE);
				Log.e("INVISIBLE att ", p + "");
			}
			holder.imageview.setImageBitmap(thumbnails.get(p));
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Lanvetix_SavedHistoryActivity.this, Lanvetix_ShareImageActivity.class);
					// The listener captures p, so a recycled cell still opens the file for its
					// current position.
					intent.putExtra("uri", imagePaths.get(p));
					intent.putExtra("activity", "HistoryActivity");
					startActivity(intent);
				}

			});
			return convertView;
		}
	}
}
