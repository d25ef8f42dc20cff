/*
 * Runs a live-TV screen: it asks ConnectServer for a server URL, downloads a JSON catalogue of
 * categories, channels and stream links on background tasks, and shows it as an expandable list
 * inside a slide-out menu. Tapping a channel fills the link spinner, and the spinner's selection
 * callback plays that link in the VideoView. When playback fails, an error dialog steps through
 * the remaining links. Fields such as open, state, fullScreen, idChannel and nowPlaylist are
 * shared by touch handlers, animations and updateUIInterface, which recomputes every pane's size
 * from them. Favorites live in preferences as a comma-led id string, and web views show comments,
 * ad pages and pop-ups.
 */
package com.Albelio.TV.Online;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.Albelio.TV.Online.Defaults.AboutActivity;
import com.Albelio.TV.Online.Defaults.FeedbackActivity;
import com.Albelio.TV.Online.Defaults.HowtouseActivity;
import com.Albelio.TV.Online.Facebook.FacebookEventObserver;
import com.Albelio.TV.Online.Facebook.FacebookFacade;
import com.Albelio.TV.Online.GenIII.R;
import com.Albelio.TV.Online.Image.ImageCache;
import com.Albelio.TV.Online.Image.ImageFetcher;
import com.Albelio.TV.Online.Model.Categorys;
import com.Albelio.TV.Online.Model.Channels;
import com.Albelio.TV.Online.Model.Links;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.socialsharing.common.AuthListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers the activity as the link spinner's listener, so choosing a link in the
 * spinner is what starts playback through onItemSelected.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {

	String KEY_ADMOBKEY = "admobKey";
	String KEY_ADMOBSTATUS = "admobStatus";
	String KEY_SUCCESS = "success";
	/**
	 * Name of the private preferences file opened in initWidget; it holds the "favorite" id string
	 * and the "scale" mode.
	 */
	String KEY_DATA = "_data";
	/**
	 * Shared by the three places that build a pop-up dialog; each close icon dismisses whichever
	 * dialog this field holds at the moment of the click, so a newer pop-up replaces the
	 * reference.
	 */
	private AlertDialog Dialog;
	/**
	 * True while the slide-out menu is shown. Callers set it before calling open or close, because
	 * updateUIInterface reads it at the animation's end to pick the menu margin and, in full
	 * screen, whether the menu bars show.
	 */
	private boolean open = false;
	JSONParser jParser = new JSONParser();
	SharedPreferences prefs;
	SharedPreferences.Editor mEditor;

	/**
	 * Request code that onRequestPermissionsResult matches to recognise the storage request made
	 * in onCreate.
	 */
	private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 110;

	private InterstitialAd interstitial;
	private VideoView videoView;
	private LinearLayout lnViewTv,rlViewComments;
	AdView adView;
	LinearLayout LinearLayoutMenuTop, LinearLayoutAds,
			LinearLayoutImgChannel,linearLayoutMenu;

	ExpandableListView expList;
	private WebView wvcomments, wvAds;
	private RelativeLayout rtAds;
	ArrayList<Categorys> categorys;
	ArrayList<Categorys> favoriteCategorys;
	ImageButton btnRefresh;
	private ImageView imageViewChannel,imvGi,imvFavoriteLeft;
	private ImageView imvFavorite;
	LinearLayout LinearLayoutFixScreen;
	ImageView imvFixScreen, imvFullScreen;
	private ProgressBar progressBar;
	ConnectServer connect;
	private Spinner sSelectChannel;
	private RelativeLayout rtload, layoutToMove,btn_favorite;
	/**
	 * state mirrors open for the channel-image toggle in click. channelStateWiteClick is 0 while
	 * categories are listed and 1 while favorites are. idChannel stays 0 until a channel is
	 * tapped, and the favorite button does nothing while it is 0.
	 */
	int state = 0, channelStateWiteClick = 0, idChannel = 0;
	/**
	 * urlConnect comes from ConnectServer.getServerUrl; a null value leads to DialogDisconnect
	 * instead of a catalogue request.
	 */
	String urlConnect,urlAdsConnect;
	/**
	 * Static, so instances of the activity share one fetcher and its cache; Images() replaces it
	 * on each onCreate.
	 */
	private static ImageFetcher mImageFetcher;
	private static int mImageThumbSize;
	private Display display;
	private AQuery aq;
	/**
	 * Screen-bright wake lock acquired in onCreate, released in onPause and acquired again in
	 * onResume, so the screen stays on while the activity is in front.
	 */
	private PowerManager.WakeLock mWakeLock;
	private FacebookFacade facebook;
	private FacebookEventObserver          facebookEventObserver;


	ExpandableListAdapter expListAdapter = null;
	SpinnerAdapter spinnerAdapter = null;

	/**
	 * Base URL of the comments page. updateUIInterface swaps it between the normal and the
	 * full-screen resource and reloads wvcomments only when it changes; the channel id is appended
	 * as ?channel=id.
	 */
	String commentUrl = "";
	/**
	 * Stream URL last passed to PlayVideo. While it is still the empty literal, nothing has been
	 * played; once it is set, onResume and the channel image replay it.
	 */
	String nowPlaylist = "";

	/**
	 * onCreate sets isTablet for screens at least 600 dp in their smallest width, which selects
	 * side-by-side panes. OpenFullScreen and ExitFullScreen flip fullScreen.
	 */
	boolean fullScreen = false,isTablet = false;
	AdsKeys adsKeys = null;

	/**
	 * Created on the main thread with the activity, so every runnable posted here runs on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler();

	/**
	 * Posted by createAds 1.5 s after each request. With no stored ad key it only restores the key
	 * from resources, and only when urlAdsConnect is non-null. With a key it creates a smart
	 * banner using the resource ad unit ID, adds it to LinearLayoutAds and loads it.
	 */
	Runnable createAd = new Runnable() {
		@Override
		public void run() {
			if (adsKeys.getAdmobKeys() == null) {
				if (urlAdsConnect != null) {
					adsKeys.setAdmobKeys(getResources().getString(R.string.admob_key));
				}

				Log.d("chk",urlAdsConnect);
			} else {
				AdRequest.Builder adBuilder = new AdRequest.Builder();
				AdRequest adRequest = adBuilder.build();
				adView = new AdView(MainActivity.this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(getResources().getString(R.string.admob_key));
				LinearLayoutAds.addView(adView);
				adView.loadAd(adRequest);
			}
		}

	};

	@SuppressLint("Wakelock")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		aq = new AQuery(this);
		// The key is stored before createAds because its runnable reads it 1.5 s later; by then
		// initWidget below has bound LinearLayoutAds, which receives the banner.
		adsKeys = new AdsKeys(this);
		adsKeys.setAdmobKeys(getResources().getString(R.string.admob_key));
		createAds();
		// Binds views, preferences, ConnectServer and the image fetcher; the later steps in
		// onCreate and the handlers depend on these fields.
		initWidget();
		// Starts an asynchronous status check; the notification dialog appears later only if the
		// server reports status 1.
		updateNotification();
		setAppVersion();
		isTablet = false;

		// Only permissions not yet granted are requested, and nothing is requested when both are
		// held; the answer is only logged in onRequestPermissionsResult.
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
		List<String> permissions = new ArrayList<String>();
		if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(WRITE_EXTERNAL_STORAGE);
		}
		if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(READ_EXTERNAL_STORAGE);
        }
		if (!permissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
					REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
		}

           // A smallest width of 600 dp or more counts as a tablet: the screen is locked to sensor
           // landscape and full screen opens at once. A 360 dp phone keeps the normal layout.
           // Errors here are swallowed so start-up continues.
           try{
               Configuration config = getResources().getConfiguration();
            if(config.smallestScreenWidthDp >= 600){
                isTablet = true;
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                OpenFullScreen();
            }
           }catch (Throwable e){
			  e.getStackTrace();
		   }

		// The wake lock keeps the screen bright while watching; onPause releases it, so each pause
		// needs the matching acquire in onResume.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();

		// Both lists start empty. loadCategorys and loadFavoriteCategorys append to them, and the
		// favorites toggle treats an empty list as not yet loaded.
		categorys = new ArrayList<Categorys>();
		favoriteCategorys = new ArrayList<Categorys>();

		expList = (ExpandableListView) findViewById(R.id.expandableList);
		// The adapter starts empty; groups are added after a catalogue download or from the cached
		// lists.
		expListAdapter = new ExpandableListAdapter(getApplicationContext());
		expList.setGroupIndicator(null);
		expList.setAdapter(expListAdapter);
		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView paren, View view,
					int groupPosition, int childPosition, long id) {
				// Tapping a channel hides imvGi, parses the channel id as an int for favorites and
				// comments, and installs its links in the spinner, whose selection callback starts
				// playback. It then sets the channel icon, updates the favorite star, reloads
				// comments for this channel and reloads the ad page. Returning false leaves the
				// list's own click handling in place.
				chkVisibility(imvGi, View.GONE);
				Channels channels = expListAdapter.getChild(
						groupPosition, childPosition);
				idChannel = Integer.parseInt(channels.getId());
				loadSpinner(sSelectChannel, channels.getLink());
				if(channels.getIcon() != null){
					mImageFetcher.loadImage(channels.getIcon(), imageViewChannel);
				}else{
					imageViewChannel.setImageResource(R.drawable.ic_launcher);
				}
				chkFavorite();
				setUpWebveiw(wvcomments, commentUrl + "?channel=" + idChannel);
				setUpWebveiwAds(MainActivity.this, wvAds, rtAds, getResources().getString(R.string.url_ads));
				return false;
			}
		});

		expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The favorite group cannot be collapsed or expanded by the user
				return expListAdapter.getGroupName(groupPosition).equals("favorite");
			}

		});

		expList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {

				// Accordion behaviour: expanding one group collapses every other group that is
				// expanded.
				for (int i = 0; i < expListAdapter.getGroupCount(); i++) {
					if(i != groupPosition){
						if (expList.isGroupExpanded(i)) {
							expList.collapseGroup(i);
						}
					}
				}
			}
		});


		// Runs 100 ms later on the UI thread. A server URL starts the category download; a null
		// one hides the loader and shows the retry dialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				urlConnect = connect.getServerUrl();
				if (urlConnect != null) {
					new loadCategorys().execute();
				} else {
					chkVisibility(rtload, View.GONE);
					DialogDisconnect();
				}
			}
		}, 100);

		sSelectChannel.setOnItemSelectedListener(this);

		// Swipe right opens the menu only when it is closed, and swipe left closes it only when it
		// is open, keeping open and state in step with the click toggle.
		layoutToMove.setOnTouchListener(new OnSwipeTouchListener() {

			@Override
			public void onSwipeRight() {
				if (open == false) {
					state = 1;
					open = true;
					open(layoutToMove);
					closeKeyboard(getCurrentFocus());
				}
			}

			@Override
			public void onSwipeLeft() {
				if (open == true) {
					state = 0;
					open = false;
					close(layoutToMove);
					closeKeyboard(getCurrentFocus());
				}
			}
		});

		// Applies sizes for the starting mode; on a tablet OpenFullScreen has already set
		// fullScreen, so the full-screen branch is used.
		updateUIInterface();
		// The ad page loads now, and again after each ad link click and each channel tap.
		wvAds = (WebView) findViewById(R.id.wvAds);
		rtAds = (RelativeLayout) findViewById(R.id.rtAds);
		setUpWebveiwAds(this, wvAds, rtAds, getResources().getString(R.string.url_ads));

		Button btn = (Button) findViewById(R.id.buttonIntent);

		// Opens MyMain on top of this activity.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MyMain.class);
				startActivity(intent);
			}
		});
	}


	/**************
	 * fullscreen
	 ******************/
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape enters full screen and portrait leaves it; any other orientation value only
		// shows a toast.
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			OpenFullScreen();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ExitFullScreen();
		} else {
			Toast.makeText(this, "undefined", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes "Ver " plus the package version name into both version labels through AQuery; a
	 * missing package entry is only logged.
	 */
	private void setAppVersion() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			if(pInfo.versionName != null) {
				aq.id(R.id.appVersion).text("Ver " + pInfo.versionName + "  ");
			}
			aq.id(R.id.appVersion2).text("Ver " + pInfo.versionName + "  ");


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the shared thumbnail fetcher: decoded size from the image_thumbnail_size dimension, a
	 * cache named "thumbs" with a memory share of 0.25, a placeholder drawable and fade-in. The
	 * cache is attached through the support fragment manager, which is why this runs from onCreate
	 * via initWidget.
	 */
	private void Images() {
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);

		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(true);
	}

	private void initWidget() {
		// Opens the KEY_DATA preferences and keeps one editor for the activity; FixTVScale and the
		// favorite button commit through it.
		prefs = getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);
		mEditor = prefs.edit();
		wvcomments = (WebView) findViewById(R.id.wvcomments);
		sSelectChannel = (Spinner) findViewById(R.id.sSelectChannel);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		videoView = (VideoView) findViewById(R.id.videoView);
		layoutToMove = (RelativeLayout) findViewById(R.id.layoutToMove);
		lnViewTv = (LinearLayout) findViewById(R.id.lnViewTv);
		rlViewComments = (LinearLayout) findViewById(R.id.lnViewComments);
		imageViewChannel = (ImageView) findViewById(R.id.imageViewChannel);
		btn_favorite = (RelativeLayout) findViewById(R.id.rtmenu_btn);
		imvFavorite = (ImageView) findViewById(R.id.imvFavorite);
		imvFavoriteLeft =(ImageView) findViewById(R.id.menu_imvBtn_favorite_channel);
		imvGi = (ImageView) findViewById(R.id.imvG);
		rtload = (RelativeLayout) findViewById(R.id.rtload);
		LinearLayoutMenuTop = (LinearLayout) findViewById(R.id.LinearLayoutMenuTop);
		imvFullScreen = (ImageView) findViewById(R.id.imvFullScreen);
		LinearLayoutAds = (LinearLayout) findViewById(R.id.LinearLayoutAds);
		LinearLayoutImgChannel = (LinearLayout) findViewById(R.id.LinearLayoutImgChannel);
		connect = new ConnectServer(this);
		imvFixScreen = (ImageView) findViewById(R.id.imvFixScreen);
		LinearLayoutFixScreen = (LinearLayout) findViewById(R.id.LinearLayoutFixScreen);
		linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		// The fetcher is created here, before any list row or channel icon is drawn.
		Images();
	}

	/**
	 * Changes visibility only when it differs from the current value; values other than INVISIBLE,
	 * GONE and VISIBLE are ignored.
	 */
	public void chkVisibility(View v, int Type) {
		switch (Type) {
		case View.INVISIBLE:
			if (v.getVisibility() != View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			}
			break;
		case View.GONE:
			if (v.getVisibility() != View.GONE) {
				v.setVisibility(View.GONE);
			}
			break;
		case View.VISIBLE:
			if (v.getVisibility() != View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
			}
			break;
		}
	}


	/**
	 * Each call replaces the adapter with a new one over the channel's link list and makes the
	 * spinner visible. spinnerAdapter then serves onItemSelected and the retry logic.
	 */
	private void loadSpinner(Spinner spn, ArrayList<Links> list) {
		spinnerAdapter = new SpinnerAdapter(getApplicationContext(),
				android.R.layout.simple_spinner_item, list);
		spn.setAdapter(spinnerAdapter);
		chkVisibility(sSelectChannel, View.VISIBLE);
	}

	/**
	 * Returns the default display's width in pixels for "width" and its height for any other
	 * string. For example, screenSize("height") / 2 on a display reporting 1920 px gives the 960
	 * px pop-up height used in the dialogs.
	 */
	private int screenSize(String Type) {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int size;
		if (Type.equals("width")) {
			size = displayMetrics.widthPixels;
		}
		else {
			size = displayMetrics.heightPixels;
		}
		return size;
	}

	/*
	 * (non-Javadoc) on Back
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Exit needs confirmation. The dialog cannot be cancelled with back or outside taps; Yes
		// finishes the activity and No dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setUpWebveiw(final WebView wv, final String Url) {

		// A new observer and facade are created on each call, so the link handler below, which
		// reads these fields, uses the ones from the latest setup. The view stays invisible until
		// onPageFinished or onReceivedError shows it.
		facebookEventObserver = FacebookEventObserver.newInstance();
		facebook = new FacebookFacade(this, "YOUR_FACEBOOK_APP_ID");
		chkVisibility(wv, View.INVISIBLE);
		wv.loadUrl(Url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setSupportMultipleWindows(false);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(false);
		wv.getSettings().setSupportZoom(true);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {

			// Returns true when the app handles the link itself and false to let the view load it.
			// split takes a regular expression and drops trailing empty pieces, so "popup" counts
			// only with text after it. ".../popup?id=3" gives two pieces and opens the dialog; a
			// URL ending in "popup" gives one piece and falls through.
			boolean chk = false;

			String[] chkPopup = url.split("popup");
			if(chkPopup.length > 1){

				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewDialog = inflater.inflate(R.layout.dialog_ads,
						(ViewGroup) findViewById(R.id.linear));
				WebView webview = (WebView) viewDialog
						.findViewById(R.id.webView1);
				ImageView imageView = (ImageView) viewDialog
						.findViewById(R.id.imageViewCloseDialog);
				RelativeLayout relativeLayout = (RelativeLayout) viewDialog
						.findViewById(R.id.RelativeLayout);
				// The dialog's content area is full width and half the screen height.
				LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, screenSize("height") / 2);
				relativeLayout.setLayoutParams(pd);

				setUpWebveiwDialog(MainActivity.this, webview, url);

				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if ((Dialog.isShowing()) && (Dialog != null))
							Dialog.dismiss();
					}
				});

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				Dialog = builder.create();
				Dialog.setView(viewDialog, 0, 0, 0, 0);
				Dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				Dialog.setCanceledOnTouchOutside(true);
				Dialog.show();
				chk = true;
			}else{
				// A link matching facebook.com (the dot matches any character in this pattern)
				// starts sign-in when not authorised. On success the original page passed as Url
				// reloads; on failure the view shows a blank page. When already authorised, only
				// links that also contain "logout" are intercepted: the session ends and Url
				// reloads. Any other link loads normally.
				String[] chkFacebook = url.split("facebook.com");
				if(chkFacebook.length > 1){
					if (!facebook.isAuthorized()) {
						facebookEventObserver.registerListeners(MainActivity.this);
						facebook.authorize(new AuthListener() {
							@Override
							public void onAuthSucceed() {
								view.loadUrl(Url);
							}

							@Override
							public void onAuthFail(String error) {
								view.loadData("<html><body></body></html>", "text/html", "UTF-8");
							}
						});
						chk = true;
					} else {
						String[] chklogout = url.split("logout");
						if(chklogout.length > 1){
							facebook.logout();
							view.loadUrl(Url);
							chk = true;
						}
					}
				}
			}

				return chk;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load replaces the page with an empty document and makes the view
				// visible again, so the comments pane does not stay hidden.
				chkVisibility(wv, View.VISIBLE);
				wv.loadData("<html><body></body></html>", "text/html", "UTF-8");
				chkVisibility(view, View.VISIBLE);
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				chkVisibility(wv, View.VISIBLE);
				super.onPageFinished(view, url);
				chkVisibility(view, View.VISIBLE);
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void open(final RelativeLayout layout) {
		// Plays the slide-out animation for the current mode. At its end a zero-distance, 1 ms
		// translation replaces the finished animation. updateUIInterface, seeing open true, then
		// moves the layout by a left margin of display width times widthMenu, for example 300 px
		// with widthMenu 0.3 on a 1000 px display.
		if (fullScreen == false) {
			Animation in = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_right_out_80);
			layout.startAnimation(in);
			in.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@SuppressWarnings("deprecation")
				public void onAnimationEnd(Animation animation) {
					TranslateAnimation anim = new TranslateAnimation(0.0f,
							0.0f, 0.0f, 0.0f);
					anim.setDuration(1);
					layout.startAnimation(anim);
					updateUIInterface();
				}
			});
		} else {
			Animation in = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_right_out_80f);
			layout.startAnimation(in);
			in.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@SuppressWarnings("deprecation")
				public void onAnimationEnd(Animation animation) {
					TranslateAnimation anim = new TranslateAnimation(0.0f,
							0.0f, 0.0f, 0.0f);
					anim.setDuration(1);
					layout.startAnimation(anim);
					updateUIInterface();
				}
			});
		}
	}

	public void close(final RelativeLayout layout) {
		// Unlike open, the margin is reset to zero at once while the animation plays, reusing the
		// view's existing layout params. In full screen the ad, top and menu bars are hidden
		// first.
		if (fullScreen == false) {
			Animation out = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_left_in);
			layout.startAnimation(out);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			layout.setLayoutParams(params);
		} else {
			if (lnViewTv != null) {
				chkVisibility(LinearLayoutAds, View.GONE);
				chkVisibility(LinearLayoutMenuTop, View.GONE);
				chkVisibility(linearLayoutMenu, View.GONE);
			}
			Animation out = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_left_inf);
			layout.startAnimation(out);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			layout.setLayoutParams(params);
		}
	}

	public void closeKeyboard(View view) {
		// Does nothing when no view has focus, since getCurrentFocus can return null.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true. The update item opens a search URL through ACTION_VIEW.
		switch (item.getItemId()) {
		case R.id.clear_cache:
			mImageFetcher.clearCache();
			break;
		case R.id.howtouse:
			Intent goahow = new Intent(getApplicationContext(),
					HowtouseActivity.class);
			startActivity(goahow);
			break;
		case R.id.about:
			Intent goabout = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(goabout);
			break;
		case R.id.feedback:
			Intent gofeedback = new Intent(getApplicationContext(),
					FeedbackActivity.class);
			startActivity(gofeedback);
			break;
		case R.id.update:
			Intent goApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=ExampleStudio&c=apps"));
			startActivity(goApp);
			break;
		default:
			break;
		}
		return true;
	}

	@SuppressLint("NewApi")
	public void click(View v) {
		// Dispatches clicks from several views by their id.
		switch (v.getId()) {
		case R.id.imageViewChannel:
			// After a stream has been set, tapping the channel image replays it; before that it
			// toggles the menu through state.
			if(nowPlaylist != ""){
				PlayVideo(nowPlaylist);
			}else{
				if (state == 0) {
					state = 1;
					open = true;
					open(layoutToMove);
					closeKeyboard(getCurrentFocus());
				} else {
					state = 0;
					open = false;
					close(layoutToMove);
					closeKeyboard(getCurrentFocus());
				}
			}
			break;
		case R.id.imvFullScreen:
				if(fullScreen == false){
					OpenFullScreen();
				}else{
					ExitFullScreen();
				}
			break;
		case R.id.imvFixScreen:
				// Toggles the saved scale between 1 (centred) and 0 (stretched); FixTVScale stores
				// the new value.
				if(prefs.getInt("scale", 0) != 1){
					FixTVScale(1);
				}else{
					FixTVScale(0);
				}
			break;
			case R.id.imvFavorite:
				// Favorites are stored as a comma-led id string such as ",12,40", which splits
				// into "", "12" and "40", so index 0 is skipped. If 40 is selected it is found and
				// the string is rebuilt as ",12"; if 7 is selected the string becomes ",12,40,7".
				// An empty string splits into one piece and takes the else branch, giving ",7".
				// Removing the last id leaves "".
				if (idChannel != 0) {
					String favorite = prefs.getString("favorite", "");
					boolean add = true;
					String[] arrFavorite = favorite.split(",");
					if (arrFavorite.length > 1) {
						for (int i = 1; i < arrFavorite.length; i++) {
							if (arrFavorite[i].equals(String.valueOf(idChannel))) {
								add = false;
							}
						}

						if (add) {
							favorite = favorite + "," + idChannel;
							mEditor.putString("favorite", favorite);
							mEditor.commit();
						} else {
							favorite = "";
							for (int i = 1; i < arrFavorite.length; i++) {
								if (!arrFavorite[i].equals(String.valueOf(idChannel))) {
									favorite += "," + arrFavorite[i];
								}
							}
							mEditor.putString("favorite", favorite);
							mEditor.commit();
						}

					} else {
						favorite = favorite + "," + idChannel;
						mEditor.putString("favorite", favorite);
						mEditor.commit();
					}
					chkFavorite();
					}
			break;

			case R.id.imvShareFacebook:
				// Launches FacebookActivity with the post text, link, link name, description and
				// picture passed as extras.
				Intent intent = new Intent(this, FacebookActivity.class);
				intent.putExtra("com.nostra13.socialsharing.extra.POST_MESSAGE", "TV Online");
				intent.putExtra("com.nostra13.socialsharing.extra.POST_LINK", "https://play.google.com/store/apps/details?id=com.Albelio.TV.Online");
				intent.putExtra("com.nostra13.socialsharing.extra.POST_LINK_NAME", "TV Online");
				intent.putExtra("com.nostra13.socialsharing.extra.POST_LINK_DESCRIPTION", "Watch TV Online On Android. ");
				intent.putExtra("com.nostra13.socialsharing.extra.POST_PICTURE", "http://tvapp.example/media/Android/ic_launcher-web.png");


				startActivity(intent);
				break;

			case R.id.imvSpeedTest:
				// Same half-height pop-up as for web pop-ups, but it loads the speed-test page
				// from resources, and its links stay inside the dialog's web view.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewDialog = inflater.inflate(R.layout.dialog_ads,
						(ViewGroup) findViewById(R.id.linear));
				WebView webview = (WebView) viewDialog
						.findViewById(R.id.webView1);
				ImageView imageView = (ImageView) viewDialog
						.findViewById(R.id.imageViewCloseDialog);
				RelativeLayout relativeLayout = (RelativeLayout) viewDialog
						.findViewById(R.id.RelativeLayout);
				LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, screenSize("height") / 2);
				relativeLayout.setLayoutParams(pd);

				setUpWebveiwDialogSpeed(this, webview,getResources().getString(R.string.url_test_speed));

				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if ((Dialog.isShowing()) && (Dialog != null))
							Dialog.dismiss();
					}
				});

				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				Dialog = builder.create();
				Dialog.setView(viewDialog, 0, 0, 0, 0);
				Dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				Dialog.setCanceledOnTouchOutside(true);
				Dialog.show();
				break;
			case R.id.menu_imvBtn_favorite_channel:

				// Collapses every group before the list is swapped, so no group stays expanded
				// when the other list appears.
				for (int i = 0; i < expListAdapter.getGroupCount(); i++) {
					if (expList.isGroupExpanded(i)) {
						expList.collapseGroup(i);
					}
				}

				// A value of 0 means categories are on screen. This branch switches to favorites,
				// flipping the flag and icon before the list is cleared and refilled.
				if(channelStateWiteClick == 0){
					channelStateWiteClick = 1;
					imvFavoriteLeft.setImageResource(R.drawable.ic_switch_favorite);
					expListAdapter.Clear();

					boolean chkClear;
					String favorite = prefs.getString("favorite", "");
					String[] arrFavorite = favorite.split(",");

					// Drop the cached favorites when they no longer match the saved list
					for (int i = 0;i < favoriteCategorys.size(); i++) {

						// nowFavorite is the number of saved ids: one less than the pieces,
						// because of the leading empty piece. With ",3,5" it is 2; a cached
						// category holding channels 3 and 9 passes the count test, but id 5 is
						// missing, so the cache is cleared and reloaded. With no favorites it is
						// 0, which matches the empty placeholder category, so that cache is kept.
						int nowFavorite = arrFavorite.length - 1;
						Categorys category = favoriteCategorys.get(i);
						ArrayList<Channels> channelsList = category.getChannels();
						int nowList = channelsList.size();

						if (nowList != nowFavorite) {
							// Clearing makes size() 0, which ends the outer loop after this pass.
							favoriteCategorys.clear();
						} else {
							for (int j = 1; j < arrFavorite.length; j++) {
								chkClear = true;
								for (int j2 = 0; j2 < channelsList.size(); j2++) {
									if (arrFavorite[j].equals(channelsList.get(j2).getId())) {
										chkClear = false;
									}
								}
								if (chkClear) {
									favoriteCategorys.clear();
								}
							}
						}
					}

					// An empty cache is fetched again from the server; otherwise the cached groups
					// are shown and the first one is expanded.
					if(favoriteCategorys == null || favoriteCategorys.size() == 0){
						if (urlConnect != null) {
							new loadFavoriteCategorys().execute();
						} else {
							chkVisibility(rtload, View.GONE);
							DialogDisconnect();
						}
					}else{

						for (int i = 0; i < favoriteCategorys.size(); i++) {
							Categorys category = favoriteCategorys.get(i);
							expListAdapter.addCategorysGroup(category.getChannels(), category.getName_th(), category.getName_en(), category.getImage());
						}
						expListAdapter.notifyDataSetChanged();
						if(expListAdapter.getGroupCount() > 0){
							expList.expandGroup(0);
						}
					}

				}else{
					// Back to categories: the downloaded list is reused when present and fetched
					// again otherwise.
					channelStateWiteClick = 0;
					imvFavoriteLeft.setImageResource(R.drawable.ic_switch_category);

					expListAdapter.Clear();
					if (categorys == null || categorys.size() == 0) {
						if (urlConnect != null) {
							new loadCategorys().execute();
						} else {
							chkVisibility(rtload, View.GONE);
							DialogDisconnect();
						}
					} else {
						for (int i = 0; i < categorys.size(); i++) {
							Categorys category = categorys.get(i);
							expListAdapter.addCategorysGroup(category.getChannels(), category.getName_th(), category.getName_en(), category.getImage());
						}
						expListAdapter.notifyDataSetChanged();
					}
				}



				break;

		default:
			break;
		}
	}

	/**
	 * Shows the filled star only when idChannel appears among the saved ids, parsed as in click;
	 * with no saved ids the outline star is shown.
	 */
	public void chkFavorite() {
		String favorite = prefs.getString("favorite", "");
		boolean show = false;
		String[] arrFavorite = favorite.split(",");

		if (arrFavorite.length > 1) {
			for (int i = 1; i < arrFavorite.length; i++) {
				if (arrFavorite[i].equals(String.valueOf(idChannel))) {
					show = true;
				}
			}
		if (show) {
			switchImageFavorite(1);
		} else {
			switchImageFavorite(0);
		}
		} else {
			switchImageFavorite(0);
		}
	}

	/**
	 * 1 selects the filled favorite image and any other value the outline one; nothing happens if
	 * the view was not found.
	 */
	public void switchImageFavorite(int Type) {
		if(imvFavorite != null) {
			switch (Type) {
				case 1:
					imvFavorite.setImageResource(R.drawable.favorit_f);
					break;
				default:
					imvFavorite.setImageResource(R.drawable.favorit_b);
					break;
			}
		}
	}


	@Override
	public void onItemSelected(AdapterView<?> paren, View view,
			int position, long id) {
		// The position comes from the spinner, so it indexes spinnerAdapter directly.
		Links link = spinnerAdapter.getItem(position);
		PlayVideo(link.getLink());
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void PlayVideo(String Url) {
		// The URL is stored first because the task reads nowPlaylist in onPostExecute instead of
		// taking it as a parameter.
		nowPlaylist = Url;
		new PlayVideo().execute();
	}

	/**
	 * The background step does nothing, so the task only sequences UI work: onPreExecute shows the
	 * video and the progress bar, and onPostExecute configures playback, both on the UI thread.
	 */
	private class PlayVideo extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			chkVisibility(videoView, View.VISIBLE);
			chkVisibility(progressBar, View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			try {
				// Playback starts only when the stream is prepared, which also hides the progress
				// bar. Returning true from the error listener marks the error as handled, so
				// VideoView shows no dialog of its own and showErrorPlayVideo takes over.
				Uri video = Uri.parse(nowPlaylist);
				videoView.setMediaController(null);
				videoView.setVideoURI(video);
				videoView.requestFocus();
				videoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								chkVisibility(progressBar, View.GONE);
								videoView.start();
							}
						});

				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						videoView.suspend();
						showErrorPlayVideo();
						return true;
					}
				});

			} catch (Exception e) {
				// Any exception while setting up playback leads to the same error dialog.
				showErrorPlayVideo();
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void showErrorPlayVideo() {
		// Stops and hides the player, then asks whether to try again. The title numbers links from
		// 1, so spinner position 2 shows "Link 3 Error"; Close only dismisses.
		videoView.stopPlayback();
		chkVisibility(progressBar, View.GONE);
		chkVisibility(videoView, View.GONE);
		new AlertDialog.Builder(this)
				.setTitle("Link " + (sSelectChannel.getSelectedItemPosition() + 1) + " Error")
				.setMessage("Can Not Connect, Please Try Again.").setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {

			}
		}).setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				// Try Again moves to the next link and wraps from the last back to the first. The
				// selection change fires onItemSelected, which plays that link after 1 s. A channel
				// with one link has no selection change, so its link is played again directly.
				if (sSelectChannel.getSelectedItemPosition() == sSelectChannel.getCount() - 1) {
					chkVisibility(progressBar, View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (sSelectChannel.getSelectedItemPosition() == 0) {
								PlayVideo(spinnerAdapter.getItem(0).getLink());
							} else {
								sSelectChannel.setSelection(0);
							}
						}
					}, 1000);
				} else {
					chkVisibility(progressBar, View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sSelectChannel
									.setSelection(sSelectChannel
											.getSelectedItemPosition() + 1);
						}
					}, 1000);
				}
			}
		}).show();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setUpWebveiwAds(final Context context, final WebView wv, final RelativeLayout rtAds, final String Url) {

		// Loads the ad page into the given view. The container rtAds is shown when the page
		// finishes and set invisible on error.
		wv.loadUrl(Url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setSupportMultipleWindows(false);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every clicked link is intercepted. A URL that splits into exactly two pieces on
				// "popup" opens the half-height dialog. Anything else, including a URL with
				// "popup" twice (three pieces), opens outside the app with ACTION_VIEW. Afterwards
				// the ad page is reloaded into the wvAds field, not the wv parameter, so the
				// banner returns to its start page.
				boolean chk = true;
				String[] chkPopup = url.split("popup");
				if (chkPopup.length == 2) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(LAYOUT_INFLATER_SERVICE);
					View viewDialog = inflater.inflate(R.layout.dialog_ads,
							(ViewGroup) findViewById(R.id.linear));
					WebView webview = (WebView) viewDialog
							.findViewById(R.id.webView1);
					ImageView imageView = (ImageView) viewDialog
							.findViewById(R.id.imageViewCloseDialog);
					RelativeLayout relativeLayout = (RelativeLayout) viewDialog
							.findViewById(R.id.RelativeLayout);
					LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, screenSize("height") / 2);
					relativeLayout.setLayoutParams(pd);

					setUpWebveiwDialog(context, webview, url);

					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if ((Dialog.isShowing()) && (Dialog != null))
								Dialog.dismiss();
						}
					});

					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					Dialog = builder.create();
					Dialog.setView(viewDialog, 0, 0, 0, 0);
					Dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					Dialog.setCanceledOnTouchOutside(true);
					Dialog.show();
					chk = true;
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					context.startActivity(i);
					chk = true;
				}

				chk = true;
				setUpWebveiwAds(context, wvAds, rtAds, getResources().getString(R.string.url_ads));
				return chk;

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				chkVisibility(wv, View.VISIBLE);
				// INVISIBLE hides the ad area while keeping its space in the layout.
				chkVisibility(rtAds,View.INVISIBLE);
				wv.loadData("<html><body></body></html>", "text/html", "UTF-8");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				chkVisibility(wv, View.VISIBLE);
				chkVisibility(rtAds,View.VISIBLE);
				super.onPageFinished(view, url);
			}

		});
		}

	@SuppressLint("SetJavaScriptEnabled")
	public void setUpWebveiwDialog(final Context context, final WebView wv, final String Url) {
		// The view is hidden until it has loaded; every link clicked inside the dialog opens
		// outside the app through ACTION_VIEW using the given context.
		chkVisibility(wv, View.GONE);
		wv.loadUrl(Url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setSupportMultipleWindows(false);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				chkVisibility(wv, View.VISIBLE);
				wv.loadData("<html><body></body></html>", "text/html", "UTF-8");
				chkVisibility(view, View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				chkVisibility(wv, View.VISIBLE);
				super.onPageFinished(view, url);
				chkVisibility(view, View.VISIBLE);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setUpWebveiwDialogSpeed(final Context context, final WebView wv, final String Url) {
		// Unlike setUpWebveiwDialog, this client has no shouldOverrideUrlLoading, so links load
		// inside the dialog's web view.
		chkVisibility(wv, View.GONE);
		wv.loadUrl(Url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setSupportMultipleWindows(false);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				chkVisibility(wv, View.VISIBLE);
				wv.loadData("<html><body></body></html>", "text/html", "UTF-8");
				chkVisibility(view, View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				chkVisibility(wv, View.VISIBLE);
				super.onPageFinished(view, url);
				chkVisibility(view, View.VISIBLE);
			}
		});
	}

	public void Quit(View v) {
		// Stops playback, finishes the activity and then ends the process with System.exit(0);
		// DialogDisconnect calls it with a null view.
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		finish();
		System.exit(0);
	}

	public void showPopupMenu(View v) {
		// Offers the same actions as the options menu, in a pop-up anchored to v.
		PopupMenu popupMenu = new PopupMenu(this, v);
		popupMenu.getMenuInflater().inflate(R.menu.activity_main,
				popupMenu.getMenu());
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.clear_cache:
							mImageFetcher.clearCache();
							break;
						case R.id.howtouse:
							Intent goahow = new Intent(
									getApplicationContext(),
									HowtouseActivity.class);
							startActivity(goahow);
							break;
						case R.id.about:
							Intent goabout = new Intent(
									getApplicationContext(), AboutActivity.class);
							startActivity(goabout);
							break;
						case R.id.feedback:
							Intent gofeedback = new Intent(
									getApplicationContext(),
									FeedbackActivity.class);
							startActivity(gofeedback);
							break;
						case R.id.update:
							Intent goApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=ExampleStudio&c=apps"));
							startActivity(goApp);
							break;
						default:
							break;
						}
						return true;
					}
				});
		popupMenu.show();
	}

	public void onResume() {
		// onCreate already holds the wake lock, so the first resume skips the acquire; after a
		// pause it is taken again. The list is refreshed, and any stream already chosen is set up
		// and played again.
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		expListAdapter.notifyDataSetChanged();
		if(nowPlaylist != ""){
			PlayVideo(nowPlaylist);
		}
	}

	@Override
	public void onPause() {
		// Image work is told to stop early and pending cache writes are flushed. The wake lock
		// from onCreate or onResume is released, and a playing video is paused.
		super.onPause();
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mWakeLock.release();
		if(videoView.isPlaying()){
			videoView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the shared image cache and stops any playing stream.
		mImageFetcher.closeCache();
		if(videoView.isPlaying()){
			videoView.stopPlayback();
		}
		chkVisibility(videoView,View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses playback once the activity is no longer visible; onResume sets the stream up
		// again.
		if(videoView.isPlaying()){
			videoView.pause();
		}
	}
	class loadCategorys extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			chkVisibility(rtload, View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		protected String doInBackground(String... s) {
			try {
				// Requests the catalogue with a GET and no parameters. The expected shape is
				// success 1 with a categorys array. Each category has id, image, name_th, name_en
				// and a channels array; each channel has id, name, image and a links array of name
				// and link entries. Categories without channels are skipped. A missing key or
				// other error stops parsing and is logged, and categories added so far stay in the
				// list.
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				JSONObject json = jParser.makeHttpRequest(urlConnect, "GET", params);
				// readjson gates the parse; when it returns false nothing is added.
				if (jParser.readjson(getApplicationContext(), json)) {
					int success = json.getInt("success");
					if (success == 1) {
						JSONArray jsonCategorysArr = json.getJSONArray("categorys");
						for (int i = 0; i < jsonCategorysArr.length(); i++) {

							JSONObject cat = jsonCategorysArr.getJSONObject(i);
							String idCategory = cat.getString("id");
							String imageCategory = cat.getString("image");
							String name_thCategory = cat.getString("name_th");
							String name_enCategory = cat.getString("name_en");

							JSONArray jsonChannelsArr = cat.getJSONArray("channels");
							ArrayList<Channels> channels = new ArrayList<Channels>();
							for (int j = 0; j < jsonChannelsArr.length(); j++) {
								JSONObject cha = jsonChannelsArr.getJSONObject(j);
								String idChannel = cha.getString("id");
								String nameChannel = cha.getString("name");
								String imageChannel = cha.getString("image");
								JSONArray jsonLinksArr = cha.getJSONArray("links");
								ArrayList<Links> links = new ArrayList<Links>();
								for (int k = 0; k < jsonLinksArr.length(); k++) {
									JSONObject lin = jsonLinksArr.getJSONObject(k);
									String nameLinks = lin.getString("name");
									String urlLinks = lin.getString("link");
									links.add(new Links(nameLinks, urlLinks));
								}
								channels.add(new Channels(idChannel,nameChannel,imageChannel, links));
							}
							if(channels.size() > 0) {
							categorys.add(new Categorys(idCategory,
									imageCategory, name_thCategory,
									name_enCategory, channels));
							}
						}
					}


				}
			} catch (Throwable t) {
				Log.e("MainActivity", t.getMessage(), t);
			}
			return null;
		}

		protected void onPostExecute(String s) {
			// Runs on the UI thread after parsing. Groups are added only when at least one
			// category arrived; otherwise the loader hides and the list stays empty.
			chkVisibility(rtload, View.GONE);
			if(categorys != null && categorys.size() > 0){
				updateListChannels();
			}
		}

		private void updateListChannels() {
			// Copies every downloaded category into the adapter as a group; it is called from
			// onPostExecute, so adapter changes happen on the UI thread.
			for (int i = 0; i < categorys.size(); i++) {
				Categorys category = categorys.get(i);
				expListAdapter.addCategorysGroup(category.getChannels(), category.getName_th(), category.getName_en(), category.getImage());
			}
			expListAdapter.notifyDataSetChanged();
		}

	}

	class loadFavoriteCategorys extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			chkVisibility(rtload, View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		protected String doInBackground(String... s) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// Same request as loadCategorys, plus the saved favorite string as id (for example
				// ",12,40") and like=1; the results go to favoriteCategorys.
				params.add(new BasicNameValuePair("id", prefs.getString("favorite", "")));
				params.add(new BasicNameValuePair("like", "1"));
				JSONObject json = jParser.makeHttpRequest(urlConnect, "GET", params);
				if (jParser.readjson(getApplicationContext(), json)) {
					int success = json.getInt("success");
					if (success == 1) {
						JSONArray jsonCategorysArr = json.getJSONArray("categorys");
						for (int i = 0; i < jsonCategorysArr.length(); i++) {

							JSONObject cat = jsonCategorysArr.getJSONObject(i);
							String idCategory = cat.getString("id");
							String imageCategory = cat.getString("image");
							String name_thCategory = cat.getString("name_th");
							String name_enCategory = cat.getString("name_en");

							JSONArray jsonChannelsArr = cat.getJSONArray("channels");
							ArrayList<Channels> channels = new ArrayList<Channels>();
							for (int j = 0; j < jsonChannelsArr.length(); j++) {
								JSONObject cha = jsonChannelsArr.getJSONObject(j);
								String idChannel = cha.getString("id");
								String nameChannel = cha.getString("name");
								String imageChannel = cha.getString("image");
								JSONArray jsonLinksArr = cha.getJSONArray("links");
								ArrayList<Links> links = new ArrayList<Links>();
								for (int k = 0; k < jsonLinksArr.length(); k++) {
									JSONObject lin = jsonLinksArr.getJSONObject(k);
									String nameLinks = lin.getString("name");
									String urlLinks = lin.getString("link");
									links.add(new Links(nameLinks, urlLinks));
								}
								channels.add(new Channels(idChannel,nameChannel,imageChannel, links));
							}
							if(channels.size() > 0) {
								favoriteCategorys.add(new Categorys(idCategory,
										imageCategory, name_thCategory,
										name_enCategory, channels));
							}
						}
					}else{
						// When the server reports no success, a placeholder category named
						// "favorite" with no channels is added. Its name makes onGroupClick
						// swallow taps on that group, and its zero channel count matches an empty
						// favorite string in the cache check.
						ArrayList<Channels> channels = new ArrayList<Channels>();
						favoriteCategorys.add(new Categorys("0",
								"http://www.tvapp.example/media/Android/images/ic_category_favorite.jpg",
								"favorite",
								"favorite", channels));
					}
				}
			} catch (Throwable t) {
				Log.e("MainActivity", t.getMessage(), t);
			}
			return null;
		}

		protected void onPostExecute(String s) {
			chkVisibility(rtload, View.GONE);
				if(favoriteCategorys != null && favoriteCategorys.size() > 0) {
					updateListChannels();
				}


		}

		private void updateListChannels() {
			for (int i = 0; i < favoriteCategorys.size(); i++) {
				Categorys category = favoriteCategorys.get(i);
				expListAdapter.addCategorysGroup(category.getChannels(), category.getName_th(), category.getName_en(), category.getImage());
			}
			expListAdapter.notifyDataSetChanged();
			// The first group is expanded from code, since taps on a group named "favorite" are
			// swallowed.
			if(expListAdapter.getGroupCount() > 0){
				expList.expandGroup(0);
			}
		}
	}

	/**
	 * Keeps its own reference to the links list for row text. getView and getDropDownView inflate
	 * a new row on every call and show each link's name.
	 */
	private class SpinnerAdapter extends ArrayAdapter<Links> {

		ArrayList<Links> links = null;

		public SpinnerAdapter(Context context, int textViewResourceId,
				ArrayList<Links> objects) {
			super(context, textViewResourceId, objects);
			links = objects;

		}

		public Links getItem(int i) {
			return super.getItem(i);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(
					android.R.layout.simple_spinner_item, parent, false);
			TextView txt = (TextView) row.findViewById(android.R.id.text1);
			Links link = links.get(position);
			txt.setText(link.getName());
			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View row = getLayoutInflater().inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);
			TextView txt = (TextView) row.findViewById(android.R.id.text1);
			Links link = links.get(position);

			txt.setText(link.getName());
			return row;
		}

	}

	private void updateNotification() {
		// AQuery fetches the status JSON asynchronously and calls back on the UI thread. A null
		// result or a status other than 1 shows nothing, and a missing status key is only logged.
		aq.ajax(getResources().getString(R.string.url_notification_status), JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.getInt("status") == 1) {
						initNotificationWebView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**********************************************************
	 ************************* UI *****************************
	 **********************************************************/
	float widthMenu;

	@SuppressWarnings("deprecation")
	private void updateUIInterface() {
		widthMenu = Float.valueOf(getResources().getString(R.string.widthMenu));
		// p sizes the TV pane, p2 the comments pane and p3 the menu column, whose width is the
		// screen width times widthMenu. Phones stack the panes using zero height plus weights;
		// tablets place them side by side using zero width plus weights.
		LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		LayoutParams p3 = new LinearLayout.LayoutParams((int) (screenSize("width") * widthMenu), LayoutParams.MATCH_PARENT);
		if (fullScreen == false) {
			chkVisibility(LinearLayoutFixScreen, View.VISIBLE);
			imvFullScreen.setImageResource(R.drawable.full);
			chkVisibility(LinearLayoutAds, View.VISIBLE);
			chkVisibility(LinearLayoutMenuTop, View.VISIBLE);
			chkVisibility(linearLayoutMenu, View.VISIBLE);
			widthMenu = Float.valueOf(getResources().getString(R.string.widthMenu));

			try {
				// The title lookup can fail when the window has no title view; any error is
				// ignored so the layout work continues.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				((View) findViewById(android.R.id.title).getParent()).setVisibility(View.VISIBLE);
			} catch (Throwable e) {
			}

			if (!commentUrl.equals(getResources().getString(R.string.url_comment))) {
				commentUrl = getResources().getString(R.string.url_comment);
				setUpWebveiw(wvcomments, commentUrl + "?channel=" + idChannel);
			}

			// Weights 1 and 0.6 give a phone's TV pane 1/1.6, or 62.5%, of the height; a tablet's
			// 1 and 0.4 give it about 71% of the width.
			if(isTablet) {
				p = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				p2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				p.weight = 1f;
				p2.weight = 0.4f;
			}else{
				p.weight = 1f;
				p2.weight = 0.6f;
			}
			p3 = new LinearLayout.LayoutParams((int) (screenSize("width") * widthMenu), LayoutParams.MATCH_PARENT);
		} else {
			chkVisibility(LinearLayoutFixScreen, View.VISIBLE);
			imvFullScreen.setImageResource(R.drawable.full_2);
			// In full screen the bars show only while the menu is open.
			if (open) {
				chkVisibility(LinearLayoutAds, View.VISIBLE);
				chkVisibility(LinearLayoutMenuTop, View.VISIBLE);
				chkVisibility(linearLayoutMenu, View.VISIBLE);
				if(adView != null){
                    chkVisibility(LinearLayoutAds, View.VISIBLE);
				}
			} else {
                chkVisibility(LinearLayoutAds, View.GONE);
				chkVisibility(LinearLayoutMenuTop, View.GONE);
				chkVisibility(linearLayoutMenu, View.GONE);
                if(adView != null){
                    chkVisibility(LinearLayoutAds, View.GONE);
                }
			}

			widthMenu = Float.valueOf(getResources().getString(R.string.widthMenuFull));
			try {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				((View) findViewById(android.R.id.title).getParent()).setVisibility(View.GONE);
			} catch (Throwable e) {
			}

			if (!commentUrl.equals(getResources().getString(R.string.url_comment_full))) {
				commentUrl = getResources().getString(R.string.url_comment_full);
				setUpWebveiw(wvcomments, commentUrl + "?channel=" + idChannel);
			}

			if(isTablet) {
				p = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				p2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				p.weight = 1f;
				// A comments weight of 0 collapses the comments pane, leaving all the space to the
				// TV pane.
				p2.weight = 0.0f;
			}else{
				p.weight = 1f;
				p2.weight = 0.0f;
			}
			p3 = new LinearLayout.LayoutParams((int) (screenSize("width") * widthMenu), LayoutParams.MATCH_PARENT);
		}

		if (open) {
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// While the menu is open, the moving layout is shifted right by the menu width: the
			// display width times widthMenu.
			int left = (int) (display.getWidth() * widthMenu);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					layoutToMove.getLayoutParams());
			params.setMargins(left, 0, 0, 0);
			layoutToMove.setLayoutParams(params);
		}

		lnViewTv.setLayoutParams(p);
		rlViewComments.setLayoutParams(p2);

		btn_favorite.setLayoutParams(p3);
		rtload.setLayoutParams(p3);
		expList.setLayoutParams(p3);
		LinearLayoutImgChannel.setLayoutParams(p3);
		// Reapplies the saved scale mode, which also writes the same value back to preferences.
		FixTVScale(prefs.getInt("scale", 0));
	}

	public void DialogDisconnect() {
		// Exit ends the process through Quit. Try Again asks for the server URL again and, if it
		// is still null, shows this dialog again, so the dialog repeats until a URL is found or
		// the user exits.
		new AlertDialog.Builder(this).setTitle("Error").setMessage("Can Not Connect, Please Try Again.").setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				Quit(null);
			}
		}).setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				urlConnect = connect.getServerUrl();
				if (urlConnect != null) {
					new loadCategorys().execute();
				} else {
					chkVisibility(rtload, View.GONE);
					DialogDisconnect();
				}

			}
		}).show();
	}

	public void OpenFullScreen() {
			// Collapses the comments pane at once. If the menu is closed, it opens it and the
			// layout settles at the animation's end; otherwise it lays out again immediately. The
			// banner is recreated in both cases.
			fullScreen = true;

			LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			p2.weight = 0.0f;
			rlViewComments.setLayoutParams(p2);
			if (open == false) {
				state = 1;
				open = true;
				open(layoutToMove);
				closeKeyboard(getCurrentFocus());

			} else {
				updateUIInterface();
			}
			createAds();
		}

		public void ExitFullScreen() {
			// Restores the comments pane weight (0.4 beside the TV on tablets, 0.6 below it on
			// phones) before laying out again, then recreates the banner.
			fullScreen = false;

			LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			if(isTablet) {
				p2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				p2.weight = 0.4f;
			}else{
				p2.weight = 0.6f;
			}
			rlViewComments.setLayoutParams(p2);

			updateUIInterface();
			createAds();
		}


	public void FixTVScale(int type) {
		RelativeLayout.LayoutParams scaleVideo = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		// In addRule, 0 removes the rule. Mode 1 only centres the video, so it keeps its own size.
		// Mode 0 pins it to all four edges so it stretches to fill.
		if (type==1) {
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			scaleVideo.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			imvFixScreen.setImageResource(R.drawable.ic_fix);
		} else {
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			scaleVideo.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			imvFixScreen.setImageResource(R.drawable.ic_nofix);
		}
		// The chosen mode is stored so that updateUIInterface and the fix-screen toggle read it
		// back.
		videoView.setLayoutParams(scaleVideo);
		mEditor.putInt("scale", type);
		mEditor.commit();
	}

	public void createAds() {

		// Removes and destroys any current banner, cancels a pending createAd and schedules a new
		// one after 1.5 s, so several calls in quick succession lead to one build.
		if (adView != null) {
			LinearLayoutAds.removeView(adView);
			adView.destroy();
		}

		handler.removeCallbacks(createAd);
		handler.postDelayed(createAd, 1500);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initNotificationWebView() {
		// The web view is built in code and becomes the dialog's content.
		WebView wv = new WebView(this);
		wv.loadUrl(getResources().getString(R.string.url_notification));

		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Notification");
		alert.setView(wv);
		alert.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		// The dialog is shown only after the page finishes loading, so a page that never loads
		// shows nothing. Links load inside the same view, and the same dialog shows them.
		final AlertDialog dialog = alert.create();
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.show();
			}
		});

		wv.setScrollbarFadingEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setPadding(5, 10, 5, 10);
	}


	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						Log.d("Permissions", "Permission Granted: " + permissions[i]);
					} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Log.d("Permissions", "Permission Denied: " + permissions[i]);
					}
				}
			}
			break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * One list group: category image URL, the two names and the group's own list of channels.
	 */
	public static class Group {
		public String image;
		public String name_th;
		public String name_en;
		ArrayList<Channels> channelsItem = new ArrayList<Channels>();
	}

	/**
	 * Group and child positions index straight into groups and into each group's channelsItem.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private Context context = null;
		ArrayList<Group> groups = new ArrayList<Group>();

		public ExpandableListAdapter(Context context) {
			this.context = context;
			groups.clear();
		}

		public Channels getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).channelsItem.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View view = convertView;
			// Reuses the recycled row when one is given. Each call resizes the icon container to a
			// square whose side is the screen width times widthMenu, for example 300 px for 0.3 on
			// a 1000 px screen.
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(R.layout.item_list_channel, null);
			}
			Channels channels = groups.get(groupPosition).channelsItem
					.get(childPosition);

			ImageView imvChannel = (ImageView) view.findViewById(R.id.imvChannel);
			RelativeLayout rtImageview = (RelativeLayout) view
					.findViewById(R.id.rtImageView);
			AbsListView.LayoutParams pvc = new AbsListView.LayoutParams(
					(int) (screenSize("width") * widthMenu),
					(int) (screenSize("width") * widthMenu));
			rtImageview.setLayoutParams(pvc);
			mImageFetcher.loadImage(channels.getIcon(), imvChannel);
			return view;

		}

		/**
		 * Empties groups without notifying; the view refreshes on the next addCategorysGroup or
		 * notifyDataSetChanged call.
		 */
		public void Clear() {
			groups.clear();
		}

		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).channelsItem.size();
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Returns the English name, which onGroupClick compares with "favorite".
		 */
		public String getGroupName(int groupPosition) {
			return groups.get(groupPosition).name_en;
		}

		@SuppressWarnings("deprecation")
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context)
						.inflate(R.layout.item_expandable_list_group_view,
								parent, false);
			}
			ImageView image = (ImageView) view
					.findViewById(R.id.imageViewCategorys);
			RelativeLayout rtImageview = (RelativeLayout) view
					.findViewById(R.id.rtImageViewCategory);
			// The category header's height is half the menu width: 150 px in the 1000 px, 0.3
			// example.
			AbsListView.LayoutParams pvc = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) (screenSize("width") * widthMenu) / 2);
			rtImageview.setLayoutParams(pvc);
			mImageFetcher.loadImage(groups.get(groupPosition).image, image);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void addCategorysGroup(ArrayList<Channels> channels,
				String name_th, String name_en, String image) {
			// Each group gets its own ArrayList copy of the channel references, so later changes
			// to the source list do not alter it; the adapter notifies after every addition.
			Group g = new Group();
			g.name_th = name_th;
			g.name_en = name_en;
			g.image = image;
			g.channelsItem.clear();
			g.channelsItem = new ArrayList<Channels>(channels);
			groups.add(g);
			notifyDataSetChanged();
		}

	}
}
