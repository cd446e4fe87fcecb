/*
 * Home screen that shows four navigation tiles and two network-fed promotion areas. setview builds
 * the UI and loads an interstitial ad. If the device is online, it starts StaticAdTask, which
 * fetches an app list, keeps up to two random entries and posts message 0 to data_handler. The
 * handler runs on the UI thread and fills the grid from those entries. If still online, it then
 * starts GetMarketAppTask, which fetches the header app list and posts message 1, so the handler
 * can show one random icon. The background tasks write the shared lists arraydata and
 * array_home_header_app, and data_handler reads them.
 */
package com.obmetra.globle.panaroma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obmetra.globle.panaroma.classes.HomeHeaderAppClass;
import com.obmetra.globle.panaroma.exit.ExitActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main home page activity .
 *
 */
public class HomeActivity extends Activity {

	String TAG = "HomeActivity ::";
	TextView txt_actionTitle;
	ImageView img_top_app;
	RelativeLayout rel_topapp, rel_start, rel_my_work, rel_help, rel_rate_us;
	GetMarketAppTask get_market_app_task;
	HomeHeaderAppClass home_header_app_data;

	ArrayList<HomeHeaderAppClass> array_home_header_app = new ArrayList<HomeHeaderAppClass>();
	/**
	 * Static reference to the current instance, set in setview so other classes can reach this
	 * activity.
	 */
	public static Activity home_activity;
	Typeface font_type;

	/**
	 * ImageLoad as library.
	 */
	protected ImageLoader image_loader;// download and display images.
	DisplayImageOptions image_loader_options;//option to set Images etc..
	String app_pakage_name, app_icon_url, app_name, app_pakage;
	AdView admob_banner_view;
	AdRequest banner_adRequest, interstial_adRequest;
	InterstitialAd admob_interstitial;

	GridView gridView;
	RecordHolder RecordHolder;
	/**
	 * Every entry parsed by getAdData except this app's own package, accumulated across the loop.
	 */
	ArrayList<TapToStartActivity.AdData> arrAdData = new ArrayList<TapToStartActivity.AdData>();
	Dialog ad_conform_dialog;
	Button btn_ad_yes, btn_ad_no;
	String pakage_name;
	String ad_header, ad_message;
	TextView txt_ad_header, txt_ad_message;
	/**
	 * The random picks shown in the grid; StaticAdTask replaces this list only when arrAdData has
	 * entries.
	 */
	ArrayList<TapToStartActivity.AdData> arraydata = new ArrayList<TapToStartActivity.AdData>();
	/**
	 * Indexes already drawn, so the same entry cannot be picked twice.
	 */
	ArrayList<Integer> random;
	StaticAdTask static_ad_task;
	String response_string;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setview();

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ExitScreen();
	}
	/**
	 * Calling finish right after startActivity removes this screen from the stack, so backing out
	 * of the exit screen does not return here; the transition override then applies the slide
	 * animation to this switch.
	 */
	private void ExitScreen(){
		Intent i=new Intent(this,ExitActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Order matters: the image loader and font_type are set up before the handler or adapter use
	 * them. setupActionbar runs before the ad task starts, so rel_topapp and img_top_app exist
	 * when data_handler touches them.
	 */
	private void setview() {
		setContentView(R.layout.activity_home);
		home_activity=this;
		font_type=Typeface.createFromAsset(getAssets(),AppHelper.app_font_path);
		image_loader=ImageLoader.getInstance();
		image_loader.init(ImageLoaderConfiguration.createDefault(this));
		// Loading, empty and failed states all show the same placeholder; RGB_565 stores 2 bytes
		// per pixel instead of 4.
		image_loader_options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading).
				showImageForEmptyUri(R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		txt_actionTitle=(TextView)findViewById(R.id.home_txt_name);
		txt_actionTitle.setTypeface(font_type);
		setupActionbar();
		LoadAd();

		// When offline, no task runs and no handler message is posted, so the grid and header stay
		// hidden.
		if(AppClass.isOnline(this)) {
			static_ad_task = new StaticAdTask();
			static_ad_task.execute();
		}

		rel_start = (RelativeLayout) findViewById(R.id.home_rel_start);
		rel_my_work = (RelativeLayout) findViewById(R.id.home_rel_mywork);
		rel_help = (RelativeLayout) findViewById(R.id.home_rel_help);
		rel_rate_us = (RelativeLayout) findViewById(R.id.home_rel_rateus);

		rel_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StartScreen();
			}
		});

		rel_my_work.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyWorkScreen();
			}
		});

		rel_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HelpScreen();
			}
		});

		rel_rate_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppClass.RateApp(HomeActivity.this);
			}
		});
	}

	/**
	 * Unlike ExitScreen, these screens do not call finish, so Back returns to home.
	 */
	protected void StartScreen(){
		Intent i=new Intent(this,PanoramaActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void MyWorkScreen(){
		Intent i=new Intent(this,MyWorkActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void HelpScreen(){
		Intent i=new Intent(this,HelpActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void setupActionbar() {
		rel_topapp =(RelativeLayout)findViewById(R.id.home_topapp_layout);
		img_top_app=(ImageView)findViewById(R.id.home_img_appicon);
		// The header stays hidden until message 1 finds an entry with a non-empty icon URL.
		rel_topapp.setVisibility(View.GONE);
		img_top_app.setVisibility(View.GONE);

		// Scales from 100% to 90% around the view's centre; with REVERSE and INFINITE it pulses in
		// and out every 600 ms each way.
		Animation scale=new ScaleAnimation(1, 0.9f, 1, 0.9f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		img_top_app.startAnimation(scale);
		scale.setDuration(600);
		scale.setInterpolator(new LinearInterpolator());
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);

		rel_topapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// app_pakage is assigned only by handler case 1; for example, a package of "com.x"
				// gives rate_url followed by "com.x".
				if(app_pakage.length()>0){
					String app_link= AppHelper.rate_url+app_pakage.trim();
					AppClass.GoToApp(HomeActivity.this, app_link);
				}
			}
		});
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and background tasks update views only
	 * through sendMessage. Message 99 matches no case and falls to default, so it changes nothing.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if(arraydata.size()>0)
						showAd(arraydata);

					// The header request starts only after the ad task has finished, so the two
					// requests run one after the other.
					if(AppClass.isOnline(HomeActivity.this)){
						get_market_app_task = new GetMarketAppTask();
						get_market_app_task.execute();
					}
					else{
						rel_topapp.setVisibility(View.GONE);
						img_top_app.setVisibility(View.GONE);
					}

					break;
				case 1:
					if(array_home_header_app.size()>0){
						// Index in [min, max]: with 3 entries, max is 2, nextInt(3) returns 0 to
						// 2, and adding 0 keeps that range.
						int min=0;
						int max=array_home_header_app.size()-1;

						Random r = new Random();
						int i1 = r.nextInt(max - min + 1) + min;
						Log.e("Random No ::",String.valueOf(i1));

						app_name=array_home_header_app.get(i1).app_name.trim();
						app_pakage=array_home_header_app.get(i1).app_pakage_name.trim();
						app_icon_url=array_home_header_app.get(i1).app_icon_url.trim();
						if(app_icon_url.length()>0){
							rel_topapp.setVisibility(View.VISIBLE);
							img_top_app.setVisibility(View.VISIBLE);
							image_loader.displayImage(app_icon_url, img_top_app, image_loader_options);
						}
						else
						{
							rel_topapp.setVisibility(View.GONE);
							img_top_app.setVisibility(View.GONE);
						}
					}
					else
					{
						rel_topapp.setVisibility(View.GONE);
						img_top_app.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};

	public class GetMarketAppTask extends
			AsyncTask<String, Void, String> {
		/**
		 * Runs on the UI thread before doInBackground and stores this app's package, which the
		 * loop uses to filter entries.
		 */
		@Override
		protected void onPreExecute() {
			//Get Our PakageName
			app_pakage_name=getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Cleared first so a repeated run does not append to the previous results.
				array_home_header_app.clear();
				RestClient client=new RestClient(AppHelper.market_app_url);
				client.execute(0);
				String response_string=client.getResponse();
				Log.e(TAG, response_string);

				JSONObject jsonResultObj=null;
				try{
					jsonResultObj = new JSONObject(response_string);
				}
				catch(Exception ex)
				{
					Log.e("JSON", ex.toString());
				}

				if(jsonResultObj==null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
				if(jsonResultArr==null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
				JSONObject jsonObj;
				for (int i = 0; i < jsonResultArr.length(); i++) {
					jsonObj = jsonResultArr.optJSONObject(i);
					home_header_app_data = new HomeHeaderAppClass();

					final String appname = jsonObj.optString("app_name");
					final String app_pakage = jsonObj.optString("package_name"); //ads pakage name
					final String icon_url = jsonObj.optString("app_icon");

					// Entries advertising this same app are dropped.
					if(!app_pakage_name.equals(app_pakage)){ // check our app & ads app Not equals Then add.
						home_header_app_data.app_name=appname;
						home_header_app_data.app_pakage_name=app_pakage;
						home_header_app_data.app_icon_url=icon_url;

						array_home_header_app.add(home_header_app_data);
					}
				}
				// Posted only after the loop finishes, so the handler sees the complete filtered
				// list.
				data_handler.sendMessage(data_handler.obtainMessage(1));
			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Builds and starts loading an interstitial using the configured unit id and a default
	 * request; the listener callbacks do nothing beyond the superclass.
	 */
	private void LoadAd(){
		admob_interstitial=new InterstitialAd(HomeActivity.this);
		admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);

		admob_interstitial.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
		});
		AdRequest admobInterstitialRequest =new AdRequest.Builder().build();
		admob_interstitial.loadAd(admobInterstitialRequest);
	}

	/**
	 * Inflates the grid layout and adds it into staticlink_lay, making that container visible.
	 * Tapping a cell reads that entry's name and package and opens the confirmation dialog.
	 */
	private void showAd(final ArrayList<TapToStartActivity.AdData> data){
		if(data.size()>0){
			boolean cond = true;
			if(cond)
			{
				final RelativeLayout staticlinklayout = (RelativeLayout)findViewById(R.id.staticlink_lay);
				staticlinklayout.setVisibility(View.VISIBLE);

				LayoutInflater layoutinflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = layoutinflater.inflate(R.layout.applink_layout, null);
				staticlinklayout.addView(v);

				gridView =(GridView)v.findViewById(R.id.gridView1);

				GridViewAdapter gridAdapter = new GridViewAdapter(this,R.layout.applink_listitem,data);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) {
						String app_name=data.get(position).getApp_name().trim();
						String packagename =data.get(position).getPackage_name().trim();

						GotoAppStoreDialog(app_name,packagename);
					}
				});
			}
		}
	}

	private class GridViewAdapter extends ArrayAdapter<TapToStartActivity.AdData>
	{
		Context context;
		int layoutResourceId;
		ArrayList<TapToStartActivity.AdData> data = new ArrayList<TapToStartActivity.AdData>();

		public GridViewAdapter(Context context, int layoutResourceId,ArrayList<TapToStartActivity.AdData> data) {
			super(context, layoutResourceId,data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		/**
		 * Uses the view-holder pattern: a new row gets its holder stored as a tag, and a recycled
		 * row reuses it. The RecordHolder field is reassigned on every call, so it is valid only
		 * inside the call that set it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater =(((Activity) context).getLayoutInflater());
				row = inflater.inflate(layoutResourceId, parent, false);

				RecordHolder = new RecordHolder();
				RecordHolder.appIcon =(ImageView) row.findViewById(R.id.appicon);
				RecordHolder.appName = (TextView) row.findViewById(R.id.appname);

				row.setTag(RecordHolder);
			} else {
				RecordHolder = (RecordHolder) row.getTag();
			}

			final TapToStartActivity.AdData obj_adata = data.get(position);
			// Each row shows its icon through the shared loader, so the placeholder appears until
			// the image arrives and cached images return quickly.
			image_loader.displayImage(obj_adata.getApp_icon(),RecordHolder.appIcon,image_loader_options);
			RecordHolder.appName.setTypeface(font_type);
			RecordHolder.appName.setText(obj_adata.getApp_name());
			return row;

		}
	}

	static class RecordHolder {
		ImageView appIcon;
		TextView appName;
	}

	/**
	 * Builds a new dialog on each call and shows the tapped app's name as the header.
	 */
	public void GotoAppStoreDialog(String appName, final String pakageName){
		ad_conform_dialog=new Dialog(HomeActivity.this, R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
		btn_ad_yes=(Button)ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no=(Button)ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header=(TextView)ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message=(TextView)ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
		Typeface font_type = Typeface.createFromAsset(getAssets(),AppHelper.roboto_font_path);
		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);
		ad_header=appName;
		ad_message="Are you sure you want to open "+appName+" in Play Store?";
		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Check if Market app installed
				try {
					// Tries the store app's market: URI first; if no activity handles it,
					// ActivityNotFoundException triggers the https fallback below. The dialog is
					// dismissed in both paths.
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + pakageName)));
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException anfe) {
					// Market app not installed, open market through
					// browser.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="+pakageName))
					);
					ad_conform_dialog.dismiss();
				}
			}
		});

		btn_ad_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad_conform_dialog.dismiss();
			}
		});

		ad_conform_dialog.show();
	}

	/**
	 * doInBackground calls getAdData synchronously on the worker thread, then samples from the
	 * resulting list.
	 */
	private class StaticAdTask extends AsyncTask<String, Void, String> {
		@Override
		public String doInBackground(String... args) {
			try {
				getAdData();
				if (arrAdData.size() > 0) {
					Random rand = new Random();
					int maxNumbertoGenerate = 2;
					int count = 0;
					arraydata = new ArrayList<TapToStartActivity.AdData>(maxNumbertoGenerate);
					random = new ArrayList<Integer>(maxNumbertoGenerate);

					// pick distinct random entries, never more than the list holds
					while (count < maxNumbertoGenerate && count < arrAdData.size()) {
						// Draws repeat until enough distinct indexes are found; for example, with
						// 5 entries, draws 3, 3, 1 keep 3 and 1 and skip the duplicate.
						int temprandom = rand.nextInt(arrAdData.size());

						if (random.contains(temprandom)) {
							continue;
						}
						random.add(temprandom);
						arraydata.add(arrAdData.get(temprandom));
						count++;
					}
				}
				// Sent whether or not anything was picked; the handler skips the grid when
				// arraydata is empty but still starts the header task.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				// Message 99 is ignored by the handler, so neither the grid nor the header request
				// follows.
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * POSTs this app's package as form field "packagename", reads the "data" array, and adds each
	 * entry whose package differs from this app's to arrAdData. Any JSON or IO error ends parsing
	 * silently, keeping the entries added so far.
	 */
	@SuppressLint("NewApi")
	private void getAdData() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Lifts StrictMode thread restrictions for the calling thread, so network access there is
		// not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		HttpPost httppost = new HttpPost(AppHelper.home_static_url);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse httpresponse = null;
			try {
				httpresponse = httpclient.execute(httppost);
				response_string = EntityUtils.toString(httpresponse.getEntity());
			} catch (Exception e) {
				// A failed request counts as an empty list, so the header task still starts.
				e.toString();
				return;
			}

			Log.i("Response : ", response_string);
			JSONObject object = new JSONObject(response_string);
			// getJSONArray and getString throw when a key is missing; the catch below then stops
			// the loop.
			JSONArray jsonarray = object.getJSONArray("data");

			JSONObject app_object;
			for (int j = 0; j < jsonarray.length(); j++) {
				app_object = jsonarray.getJSONObject(j);
				String app_name = app_object.getString("app_name");
				String package_name = app_object.getString("package_name");
				String app_icon = app_object.getString("app_icon");

				pakage_name = this.getApplicationContext().getPackageName().trim();
				if (!package_name.equals(pakage_name)) {
					TapToStartActivity.AdData ad_data = new TapToStartActivity.AdData();
					ad_data.setApp_name(app_name);
					ad_data.setPackage_name(package_name);
					ad_data.setApp_icon(app_icon);
					arrAdData.add(ad_data);
					// The full list is passed on again after each addition, so the static copy
					// always matches arrAdData.
					TapToStartActivity.AdData.setArrAdData(arrAdData);
				}
			}
		} catch (JSONException e) {
		} catch (IOException e) {
		}
	}
}
