/*
 * Shows a full-screen exit screen with exit and cancel buttons and a list of other apps fetched
 * from a remote endpoint. setView wires the buttons, prepares the font and image loader, and
 * starts AdDataExitFetch when AppClass reports a connection. On a background thread that task
 * posts this app's package name, parses the returned JSON into AdData entries in arrAdData, copies
 * them into arraydata in random order, and messages data_handler. The handler runs on the main
 * thread, where it passes arraydata to showAd, which binds it through ListViewAdapter; tapping a
 * row asks before opening that app's store page.
 */
package com.obmetra.globle.panaroma.exit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obmetra.globle.panaroma.AppClass;
import com.obmetra.globle.panaroma.AppHelper;
import com.obmetra.globle.panaroma.HomeActivity;
import com.obmetra.globle.panaroma.R;
import com.obmetra.globle.panaroma.exit.LinkClass.AdData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ExitActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	RelativeLayout  btnlay_exit, btnlay_cancel;
	Typeface        font_type;
	ListView listView;
	/**
	 * Shared by every ListViewAdapter.getView call and reassigned on each, so it refers only to
	 * the holder of the row being bound at that moment.
	 */
	RecordHolder recordHolder;
	String              responseBody;
	/**
	 * Filled by getAdDataExit on the background thread in server order; arraydata receives the
	 * same entries shuffled and is the list that showAd displays.
	 */
	ArrayList<AdData>   arrAdData = new ArrayList<AdData>();
	ArrayList<AdData>   arraydata = new ArrayList<AdData>();
	int                 success            = 0;
	String              exitlink       = "https://exit-ads.example/apps/exitlink.php";
	/**
	 * Indices of arrAdData already copied into arraydata during the shuffle.
	 */
	ArrayList<Integer> rands;
	String                     pakage_name;
	AdData localAdData1;

	/**
	 * Built with the no-argument Handler constructor while the activity is created on the main
	 * thread, so messages are handled there. Code 0 means a fetch finished, and an empty arraydata
	 * leaves the list unset; any other code, such as 99 after a failure, is ignored.
	 */
	@SuppressLint("HandlerLeak") private Handler data_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (arraydata.size() > 0) {
						showAd(arraydata);
					}
					break;
				default:
					break;
			}
		}
	};

	protected ImageLoader image_loader = ImageLoader.getInstance();

	/**
	 * Runs the network fetch and the shuffle off the main thread; the pre- and post-execute hooks
	 * only call the superclass, and the result reaches the screen through data_handler instead of
	 * onPostExecute.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getAdDataExit();
				if (arrAdData.size() > 0) {
					Random rand = new Random();
					arraydata = new ArrayList<AdData>(arrAdData.size());
					rands = new ArrayList<Integer>(arrAdData.size());
					// Rejection sampling: draw a random index, skip it if already used, and stop
					// once every index has been taken exactly once, which gives a random
					// permutation. Example with three entries: draws 1, 1, 0, 2 give rands [1, 0,
					// 2] and arraydata [entry1, entry0, entry2].
					while (!(arrAdData.size() == arraydata.size())) {
						final int n = rand.nextInt(arrAdData.size());
						if (!rands.contains(n)) {
							rands.add(n);
						} else {
							continue;
						}
						arraydata.add(arrAdData.get(n));
					}
				}
				// Sent whether or not any entries arrived; the handler checks for an empty list
				// itself.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} catch (Exception e) {
				// Any exception escaping getAdDataExit or the shuffle ends up here, and code 99
				// makes the handler do nothing.
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}
	}

	private void callWhenAdNotVisible() {
	}

	/**
	 * Exit sends the task to the back, finishes, then kills the process and calls System.exit,
	 * ending the app; cancel starts HomeActivity and finishes this screen.
	 */
	@SuppressLint("ShowToast")
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btnlay_exit:
				moveTaskToBack(true);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				break;
			case R.id.btnlay_cancel:
				Intent i = new Intent(getApplicationContext(), HomeActivity.class);
				startActivity(i);
				finish();
				break;
			default:
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.world_globle_layout_exit);
		mContext = this;
		// Must come after setContentView, because setView looks up views in that layout and then
		// starts the fetch.
		setView();
	}

	/**
	 * Called on the main thread through data_handler. The click listener reads from the same list
	 * instance given to the adapter, so a row position maps directly to an entry.
	 */
	private void showAd(final ArrayList<AdData> data) {
		boolean isAd = true;
		if (isAd) {
			listView = (ListView) findViewById(R.id.listView1);
			ListViewAdapter adapter = new ListViewAdapter(ExitActivity.this, R.layout.world_globle_listitem_exit, data);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adView, View view, int position, long rowId) {
					gotoAppStore(data.get(position).getApp_name(), data.get(position).getPackage_name());
				}
			});
		} else {
			callWhenAdNotVisible();
		}
	}

	// Action when Ads are Clicked
	private void gotoAppStore(String title, final String packageName) {
		// Shows a non-cancelable yes/no dialog; Yes tries the market: scheme first and, if no
		// installed activity handles it, retries with the Play Store web page. The package name is
		// URI-encoded before it is appended.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.
				setMessage("Are you sure you want to open " + title + " in Play Store?").
				setCancelable(false).
				setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Uri.encode(packageName))));
						} catch (ActivityNotFoundException anfe) {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.encode(packageName))));
						}
					}
				}).
				setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Fetch External APP Json data and Create LinkClass.AdData class Object
	private void getAdDataExit() {
		// Does nothing when exitlink is empty. Otherwise it posts a single form field,
		// packagename, holding this app's package, reads the response body as a string and parses
		// its data array.
		if (!exitlink.equals("")) {
			DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
			// The relaxed policy applies to the calling thread, which in the shown code is always
			// the AsyncTask worker.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost localHttpPost = new HttpPost(exitlink);

			try {
				ArrayList<BasicNameValuePair> localArrayList = new ArrayList<BasicNameValuePair>(3);
				localArrayList.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(localArrayList);
				localHttpPost.setEntity(encodedFormEntity);
				try {
					// A failed request is caught and dropped here, so responseBody keeps its
					// earlier value, null when nothing has been read yet.
					responseBody = EntityUtils.toString(localDefaultHttpClient.execute(localHttpPost).getEntity());
				} catch (Exception localException) {
					localException.toString();
				}

				JSONObject localJSONObject = new JSONObject(responseBody);
				JSONArray localJSONArray = localJSONObject.getJSONArray("data");
				// Each entry must carry all four keys; a missing key throws JSONException, which
				// ends the loop but keeps the entries already added.
				for (int i = 0; i < localJSONArray.length(); i++) {
					JSONObject localAppObject = localJSONArray.getJSONObject(i);
					String AppName = localAppObject.getString("app_name");
					String AppDesc = localAppObject.getString("app_desc");
					String PackageName = localAppObject.getString("package_name");
					String AppIcon = localAppObject.getString("app_icon");
					this.pakage_name = getApplicationContext().getPackageName().trim();
					// Entries naming this app's own package are dropped, so the list never offers
					// the current app.
					if (!PackageName.equals(this.pakage_name)) {
						AdData localAdData = new AdData();
						localAdData.setApp_name(AppName);
						localAdData.setApp_desc(AppDesc);
						localAdData.setPackage_name(PackageName);
						localAdData.setApp_icon(AppIcon);
						arrAdData.add(localAdData);
						// The static exit list is pointed at this same arrAdData instance, so
						// later additions are visible through it too.
						AdData.setArrAdDataExit(arrAdData);
					}
				}
			} catch (JSONException localJSONException) {
				localJSONException.toString();
			} catch (IOException localIOException) {
				localIOException.toString();
			}
		}
	}

	private void setView() {
		btnlay_exit = (RelativeLayout) findViewById(R.id.btnlay_exit);
		btnlay_cancel = (RelativeLayout) findViewById(R.id.btnlay_cancel);
		btnlay_exit.setOnClickListener(this);
		btnlay_cancel.setOnClickListener(this);
		this.font_type = Typeface.createFromAsset(getAssets(), AppHelper.app_font_path);
		// ImageLoader is a process-wide singleton; this configures it with default settings for
		// this context.
		this.image_loader.init(ImageLoaderConfiguration.createDefault(this));

		// Loading, empty-URI and failed loads all show the same placeholder drawable; images are
		// cached in memory and on disk and decoded as RGB_565. This is built before the fetch
		// starts, so it is set by the time any row is bound.
		this.image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading).showImageForEmptyUri(
				R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisc(true).considerExifParams(
				true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// When offline, only an alert is shown and the list stays empty.
		if (isOnline()) {
			new AdDataExitFetch().execute();
		} else {
			String message = "Please Check Internet Connection!!!!";
			dialog_message(message);
		}
	}

	public boolean isOnline() {
		return AppClass.isOnline(this);
	}

	public void dialog_message(String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Runs the default back handling, then ends the app the same way as the exit button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		moveTaskToBack(true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Binds AdData entries to rows of the layout given at construction; rows are recycled through
	 * RecordHolder tags, and font_type and image_loader_options come from the enclosing activity.
	 */
	private class ListViewAdapter extends ArrayAdapter<AdData> {
		ArrayList<AdData> data = new ArrayList<AdData>();
		Context context;
		int layoutResourceId;

		public ListViewAdapter(Context context, int layoutResourceId, ArrayList<AdData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				// The cast requires the adapter's context to be an Activity; showAd passes
				// ExitActivity.this.
				row = ((Activity) this.context).getLayoutInflater().inflate(layoutResourceId, parent, false);
				recordHolder = new RecordHolder();
				recordHolder.appIcon = (ImageView) row.findViewById(R.id.appicon);
				recordHolder.appRating = (ImageView) row.findViewById(R.id.apprating);
				recordHolder.appName = (TextView) row.findViewById(R.id.appname);
				recordHolder.appDescription = (TextView) row.findViewById(R.id.appdescription);
				row.setTag(recordHolder);
			} else {
				recordHolder = (RecordHolder) row.getTag();
			}
			AdData localAdData = data.get(position);
			// The icon URL is loaded asynchronously by the image loader into the row's icon view.
			image_loader.displayImage(localAdData.getApp_icon(), recordHolder.appIcon, image_loader_options);
			recordHolder.appName.setText(localAdData.getApp_name());
			recordHolder.appDescription.setText(localAdData.getApp_desc());
			recordHolder.appName.setTypeface(font_type);
			recordHolder.appDescription.setTypeface(font_type);
			recordHolder.appName.setTextSize(18.0f);
			recordHolder.appDescription.setTextSize(12.0f);
			recordHolder.appRating.setImageResource(R.drawable.exit_ad_star3);
			// nextInt(max - min) + min is nextInt(2) + 0, giving 0 or 1, so each bind shows star3
			// or star2 at random and a row's rating can change when it is rebound.
			Random random = new Random();
			int min = 0;
			int max = 2;
			int number = random.nextInt(max - min) + min;
			switch (number) {
				case 0:
					recordHolder.appRating.setImageResource(R.drawable.exit_ad_star3);
					break;
				case 1:
					recordHolder.appRating.setImageResource(R.drawable.exit_ad_star2);
					break;
				case 2:
					recordHolder.appRating.setImageResource(R.drawable.exit_ad_star1);
					break;
				default:
					recordHolder.appRating.setImageResource(R.drawable.exit_ad_star3);
					recordHolder = (RecordHolder) row.getTag();
					break;
			}
			return row;
		}
	}

	/**
	 * Caches the four child views of one ad row so that recycled rows skip findViewById.
	 */
	static class RecordHolder {
		ImageView appIcon;
		ImageView appRating;
		TextView appName;
		TextView appDescription;
	}

	/**
	 * Set in setView before the fetch is started, and read by ListViewAdapter.getView.
	 */
	DisplayImageOptions image_loader_options;
}
