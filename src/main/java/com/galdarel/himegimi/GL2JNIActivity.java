/*
 * Hosts the native GL view and connects it to Android services, ads, billing and the OBB data
 * file. onCreate sets up the utilities, the billing helper and the OBB mount, and starts a worker
 * thread that runs run(). While m_bActive is true, that loop requests a frame on each pass and
 * polls request flags set by native code or the utility classes (dialog, web, movie, purchase, ad,
 * GameFeat), posting UI work to mHandler. onResume delays the native resume until the lock screen
 * is gone, and onPause clears m_bActive so the loop idles. Purchase and restore results are stored
 * through KeychainUtil and reported to native code through GL2JNILib.
 */
package com.galdarel.himegimi;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galdarel.silver_arrow.AdManager;
import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;
import com.galdarel.silver_arrow.GAMEFEATUtil;
import com.galdarel.silver_arrow.KeychainUtil;
import com.galdarel.silver_arrow.LOG;
import com.galdarel.silver_arrow.MoviePlayer;
import com.galdarel.silver_arrow.StorageUtil;
import com.galdarel.silver_arrow.VibratorUtil;
import com.galdarel.silver_arrow.WebUtil;

import java.io.File;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

/**
 * Runnable lets this activity's own run() be the polling thread, and SensorEventListener forwards
 * accelerometer readings to native code.
 */
public class GL2JNIActivity extends Activity implements Runnable, SensorEventListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	LOG.i(TAG, "onCreate ----------------------------------------");
    	super.onCreate(savedInstanceState);

        // Static so the static IAB_RequestRestore and IAB_RequestBuy can reach this instance; both
        // depend on it being set here.
        me = this;
		mView = new GL2JNIView(getApplication());
		setContentView(mView);

		/***********************/
		/* GAME FEAT */
		/***********************/
		LOG.i(TAG, "    GAMEFEAT: new");
		gfAppController = new GameFeatAppController();

		/***********************/
		/* Thread */
		/***********************/
        if (mHandler == null) {
        	// Built on the main thread, so every Runnable the worker thread posts here runs on the
        	// UI thread, where views, dialogs and ads are touched.
        	mHandler = new Handler();
        }
        if (mThread == null) {
    		// The thread starts before m_bActive is true, so it sleeps in 100 ms steps until
    		// onResume marks the activity active.
    		mThread = new Thread(this);
	        mThread.start();
        }

		/***********************/
		/* device info */
		/***********************/
		LOG.i(TAG, "Build.VERSION:      "+Build.VERSION.RELEASE);
		LOG.i(TAG, "Build.BRAND:        "+Build.BRAND);
		LOG.i(TAG, "Build.MODEL:        "+Build.MODEL);
		LOG.i(TAG, "Build.CPU_ABI:      "+Build.CPU_ABI);
    	

		/***********************/
		/* utility */
		/***********************/
		StorageUtil.Init(this);
		KeychainUtil.Init(this);
		AlertDialogUtil.Init(this);
		WebUtil.Init(this);
		VibratorUtil.Init(this);
		MoviePlayer.Init(this);
		
		/***********************/
		/* AD */
		/***********************/
        if (BuildSettings.ADMOB_ENABLE) {
			LOG.i(TAG, "    Ad: init");
			AdManager.Init(this);
        }

		/***********************/
		/* GAME FEAT */
		/***********************/
        if (BuildSettings.GAMEFEAT_ENABLE) {
    		LOG.i(TAG, "    GAMEFEAT: init");
    		GAMEFEATUtil.Init(this);
        }

		/***********************/
        /* Power Manager*/
        /***********************/
        pm = (PowerManager)getSystemService(POWER_SERVICE);

		/***********************/
        /* Sensor Manager*/
        /***********************/
        manager = (SensorManager)getSystemService(SENSOR_SERVICE);

		/***********************/
        /* IAB*/
        /***********************/
        if (BuildSettings.IAB_ENABLE) {
			// The downloader service object is created here only to supply the public key to the
			// billing helper.
			ObbDownloaderService mDownloaderService = new ObbDownloaderService();
			mHelper = new IabHelper(this, mDownloaderService.getPublicKey());
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		           public void onIabSetupFinished(IabResult result) {
		                // The setup result is only logged. A missing or failed helper shows up
		                // later, when restore or buy catches the exception and clears the
		                // processing flag.
		                if (mHelper == null) {
							LOG.i(TAG, "[error] IAB: onIabSetupFinished (null)");
		                }
		                else if (result.isFailure()) {
							LOG.i(TAG, "[error] IAB: onIabSetupFinished");
		                }
		                else {
							LOG.i(TAG, "    IAB: onIabSetupFinished");
		                }
		           }
			});
        }
        
		/***********************/
        /* OBB mount */
        /***********************/
        if (BuildSettings.OBB_DOWNLOADER_ENABLE) {
        	if (BuildSettings.OBB_FILE != null) {
        		// The mount runs asynchronously. Its result arrives in obbStateChangeListener,
        		// which either records the mount path or requests the OBB error dialog.
        		OBB_Mount();
        	}
        }


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
	    if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
			LOG.i(TAG, "onActivityResult (for IAB)");
	    }
	    else {
			LOG.i(TAG, "onActivityResult");
			super.onActivityResult(requestCode, resultCode, data);
	    }
	}


	@Override
	protected void onRestart() {
    	LOG.i(TAG, "onRestart ---------------------------------------");
		super.onRestart();
	}


	@Override
	protected void onStart() {
		LOG.i(TAG, "onStart");
		super.onStart();

		/***********************/
        /* AdMob*/
        /***********************/

        if (BuildSettings.ADMOB_ENABLE) {
			LOG.i(TAG, "    AdMob: init");
			// A new interstitial is built on every start. ADMOB_ST_LOAD_REQUEST tells the run loop
			// to load it.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(BuildSettings.ADMOB_AD_UNIT_ID);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitial.isLoaded()) {
						LOG.i(TAG, "    AdMob: loaded");
						// onAdClosed returns to ADMOB_ST_LOAD_REQUEST, so the next ad is fetched after
						// each one.
						m_iAdMobLoadState = Define.ADMOB_ST_LOAD_COMPLETE;
					}
				}
				@Override
				public void onAdClosed() {
					LOG.i(TAG, "    AdMob: closed");
					m_iAdMobLoadState = Define.ADMOB_ST_LOAD_REQUEST;
				}
			});
			m_iAdMobLoadState = Define.ADMOB_ST_LOAD_REQUEST;
        }


        /* GAME FEAT */
		if (BuildSettings.GAMEFEAT_ENABLE) {
			LOG.i(TAG, "    GAMEFEAT: activate");
	        gfAppController.activateGF(this, false, false, false);
		}

	}

	@Override
    protected void onResume() {
		LOG.i(TAG, "onResume");
        super.onResume();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        // While the lock screen is up, the native resume, wake lock, sensor and video restart are
        // held back, and mReceiverLockScreen runs onResume_Core once ACTION_USER_PRESENT arrives.
        // m_bReceiverLockScreen keeps the receiver from being registered twice.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
    		LOG.i(TAG, "    lock-screen: status=enabled");
    		if (m_bReceiverLockScreen == false) {
    			IntentFilter intentFilter = new IntentFilter();
    			intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    			registerReceiver(mReceiverLockScreen, intentFilter);
    			m_bReceiverLockScreen = true;
    		}
    		m_bLockScreen = true;
		}
        else {
        	LOG.i(TAG, "    lock-screen: status=disabled");
        	onResume_Core();
        }
    	// Set even when the screen is locked, so the worker thread resumes rendering and polling
    	// before onResume_Core has run.
    	m_bActive = true;
    }

	/**
	 * Resume work that must wait for an unlocked screen, called from onResume or from the unlock
	 * receiver. The flags make the battery receiver and wake lock be taken only once, until
	 * onPause or onStop clear them.
	 */
	private void onResume_Core() {
		GL2JNILib.onResume();

        /* Battery Manager */
		if (m_bReceiverBattery == false) {
			IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(mReceiverBattery, filter);
			m_bReceiverBattery = true;
		}
		if (m_bWakeLock == false) {
			lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "GL2JNIActivity");
			lock.acquire();
			m_bWakeLock = true;
		}

        /* Sensor */
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            Sensor s = sensors.get(0);
            manager.registerListener(this,
            						 s,
            						 SensorManager.SENSOR_DELAY_UI);
        }


        /* movie */
        if (video != null) {
			// Continues a movie from the position saved in onPause, or from 0 if it was not
			// playing when paused.
			video.seekTo(m_iVideoPosition);
			video.start();
        }
	}
    
    /**
     * Runs on the worker thread and never returns; the process ends through System.exit in onPause
     * or onDestroy. Each request flag is reset before it is acted on, so each request is handled
     * once.
     */
    public void run() {
		LOG.i(TAG, "run");

		while (true) {
			if (m_bActive == false) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					LOG.e(TAG, "Exception: ");
				}
				continue;
			}
			
			// The active path has no sleep, so the loop requests a render on every pass, as fast
			// as it can cycle.
			mView.requestRender();


			/* dialog */
    		try {
    			if (AlertDialogUtil.GetRequest() != 0) {
    				// Cleared before posting so the next pass does not post Open a second time.
    				AlertDialogUtil.SetRequest(0);
    				LOG.i(TAG, "mHandler.post");
    				mHandler.post(new Runnable() {
    					public void run() {
    						AlertDialogUtil.Open();
    					}
    				});
    			}
    			else {
    				int iID = AlertDialogUtil.GetID();
    				int iResult = AlertDialogUtil.GetResult();
    				// -1 means the dialog has no answer yet. The OBB error dialog finishes on any
    				// button; the quit dialog finishes only on result 0.
    				if (iResult != -1) {
    					GL2JNILib.dialogOnClose(iResult);
    					AlertDialogUtil.Close();
    					switch (iID) {
    					case Define.DLG_ID_OBB_COULD_NOT_MOUNT:
    						/* obb */
    						finish();
    						break;
    					case Define.DLG_ID_APP_QUIT:
    						/* quit */
    						if (iResult == 0) {
    							finish();
    						}
    						break;
    					}
    				}
    			}
    		}
    		catch (Exception e) {
    			LOG.e(TAG, "Exception: ");
    		}

    		/* WEB */
    		if (WebUtil.GetRequest() != 0) {
    			WebUtil.SetRequest(0);
    			// Unlike the dialog and movie requests, this is called directly on the worker
    			// thread rather than posted.
    			WebUtil.Open();
    		}
    		
    		/* Movie */
    		try {
    			if (MoviePlayer.GetRequest() != 0) {
    				MoviePlayer.SetRequest(0);
    				LOG.i(TAG, "mHandler.post");
    				mHandler.post(new Runnable() {
    					public void run() {
        					// The GL view is replaced by the video layout, and the completion
        					// listener puts mView back. The movie file is always 01.mp4 under
        					// StorageUtil's external path.
        					setContentView(R.layout.main);

    						/* video */
    						video = findViewById(R.id.videoview_id);
    						video.setVideoPath(StorageUtil.GetExt1Path() + "/base/movie/01.mp4");
    						// Each new movie starts at 0; onPause overwrites this only while the
    						// video is playing.
    						m_iVideoPosition = 0;

							/* play */
							video.start();
							LOG.i(TAG, "video: start");
							
							/* onCompletion */
							video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									LOG.i(TAG, "video: onCompletion");
									setContentView(mView);
								}
							});
    					}
    				});
    			}
    		}
    		catch (Exception e) {
    			LOG.e(TAG, "Exception: ");
    		}


    		/* IAB */
        	int iRequest = GL2JNILib.iabGetRequest();
        	switch (iRequest) {
        	case Define.IAP_NO_RESTORE:
        		/* restore */
				mHandler.post(new Runnable() {
					public void run() {
						IAB_RequestRestore();
					}
				});
        		GL2JNILib.iabSetRequest(Define.IAP_NO_NONE);
        		break;
        	case Define.IAP_NO_NONE:
        		break;
        	default:
        		/* buy */
        		IAB_RequestBuy(iRequest);
        		GL2JNILib.iabSetRequest(Define.IAP_NO_NONE);
        		break;
        	}

    		/* AdMob */
    		if (BuildSettings.ADMOB_ENABLE) {
    			switch (m_iAdMobLoadState) {
    			case Define.ADMOB_ST_LOAD_REQUEST:
	        		mHandler.post(new Runnable() {
						public void run() {
		        			LOG.i(TAG, "    AdMob: load");
							AdRequest adRequest = new AdRequest.Builder().build(); 
							interstitial.loadAd(adRequest);
						}
	        		});
    				// Moved to ADMOB_ST_LOADING right after posting, so only one load is posted.
    				// onAdLoaded moves it to ADMOB_ST_LOAD_COMPLETE.
    				m_iAdMobLoadState = Define.ADMOB_ST_LOADING;
    				break;
    			case Define.ADMOB_ST_LOADING:
					break;
    			case Define.ADMOB_ST_LOAD_COMPLETE:
    				// A show request from AdManager is consumed only once an ad has loaded; a
    				// request made while loading or showing stays set until LOAD_COMPLETE.
    				if (AdManager.GetRequest() != 0) {
    					AdManager.SetRequest(0);
	        			// Stays ADMOB_ST_SHOWING until onAdClosed resets it to ADMOB_ST_LOAD_REQUEST.
	        			m_iAdMobLoadState = Define.ADMOB_ST_SHOWING;
		        		mHandler.post(new Runnable() {
							public void run() {
			        			LOG.i(TAG, "    AdMob: show");
			        			interstitial.show();
							}
		        		});
    				}
    				break;
    			case Define.ADMOB_ST_SHOWING:
    				break;
    			}
    		}

    		/* GAME FEAT */
    		if (BuildSettings.GAMEFEAT_ENABLE) {
    			if (GAMEFEATUtil.GetRequest() != 0) {
    				GAMEFEATUtil.SetRequest(0);
        			LOG.i(TAG, "    GAMEFEAT: show");
        			gfAppController.show(this);
    			}
    		}


		}
    }
    
    @Override
    protected void onPause() {
    	if (isFinishing()) {
    		LOG.i(TAG, "onPause (finishing)");
    	}
    	else {
    		LOG.i(TAG, "onPause");
    	}
        super.onPause();

        // Native pause runs even when onResume_Core never ran because the screen stayed locked.
        GL2JNILib.onPause();

		if (m_bReceiverLockScreen) {
			unregisterReceiver(mReceiverLockScreen);
			m_bReceiverLockScreen = false;
		}
		if (m_bReceiverBattery) {
			unregisterReceiver(mReceiverBattery);
			m_bReceiverBattery = false;
		}
        
        /* movie */
        if (video != null) {
        	if (video.isPlaying()) {
        		m_iVideoPosition = video.getCurrentPosition();
        		video.pause();
        	}
        }

        // Stops the worker thread's rendering and polling until the next onResume.
        m_bActive = false;

        if (isFinishing()) {
			LOG.i(TAG, "    kill process (finishing)");
			// Leaving through finish (OBB error or confirmed quit) ends the whole process instead
			// of a normal destroy.
			System.exit(0);
		}
		else {
	    	/* dialog still open (no result yet) */
	    	if (AlertDialogUtil.GetResult() == -1) {
				switch (AlertDialogUtil.GetID()) {
				case Define.DLG_ID_OBB_COULD_NOT_MOUNT:
					/* obb */
					LOG.i(TAG, "    kill process (before finishing)");
					System.exit(0);
					break;
				case Define.DLG_ID_APP_QUIT:
					/* quit */
					break;
				}
			}
		}
    }

    @Override
    protected void onStop() {
		LOG.i(TAG, "onStop");
    	super.onStop();

    	// The accelerometer listener and wake lock taken in onResume_Core are released here, once
    	// the activity is no longer visible.
    	manager.unregisterListener(this);
		if (m_bWakeLock) {
			lock.release();
			m_bWakeLock = false;
		}
    }

    @Override
    protected void onDestroy() {
		LOG.i(TAG, "onDestroy");
		super.onDestroy();

		GL2JNILib.onDestroy();

		if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }

		// The process exits after native teardown and the billing helper's disposal, so no static
		// state such as me carries over to a new activity.
		System.exit(0);
	}
    
    private static final String  TAG = "GL2JNIActivity";
 
    private GL2JNIView      		mView      		= null;
    private Thread 		    		mThread    		= null;
    private Handler         		mHandler   		= null;
    private boolean         		m_bActive  		= false;
    private boolean         		m_bReceiverLockScreen = false;
    private boolean         		m_bLockScreen	= false;
    private boolean         		m_bReceiverBattery = false;
    private boolean         		m_bWakeLock  	= false;
    private PowerManager    		pm        		= null;
    private SensorManager   		manager    		= null;
    private PowerManager.WakeLock	lock			= null;
    private VideoView				video			= null;
    private int						m_iVideoPosition = 0;
	private IabHelper				mHelper			= null;
	private InterstitialAd			interstitial	= null;
	/**
	 * Ad state goes NONE until onStart, then LOAD_REQUEST, LOADING, LOAD_COMPLETE, SHOWING, and
	 * back to LOAD_REQUEST when the ad closes. It is written both by the worker thread and by the
	 * ad callbacks.
	 */
	private int 					m_iAdMobLoadState = Define.ADMOB_ST_NONE;
	private GameFeatAppController	gfAppController	= null;
	/**
	 * Makes OBB_Mount call mountObb at most once per instance.
	 */
	private boolean					m_bObbMount;
	
	/* static */
	static GL2JNIActivity me = null;
    

	/***************/
	/* obb mount */
	/***************/
	private OnObbStateChangeListener obbStateChangeListener = new OnObbStateChangeListener() {
		@Override
		public void onObbStateChange(String path, int state) {
			// The path the system reports for the mount is handed to StorageUtil. Any other state
			// opens the OBB error dialog, and closing it finishes the activity.
			if (state == OnObbStateChangeListener.MOUNTED) {
				StorageManager stmgr = (StorageManager)getSystemService(Activity.STORAGE_SERVICE);
				// Turns the OBB file path into the directory where its contents can be read.
				String mountPath = stmgr.getMountedObbPath(path);
				StorageUtil.SetExt1OBBPath(mountPath);
				LOG.i(TAG, "    OBB: mount - complete ["+mountPath+"]");
			}
			else if (state == OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT) {
				String strBtnOK     = getString(R.string.app_btn_ok);
				String strBtnCancel = getString(R.string.app_btn_cancel);
				String strTitle     = getString(R.string.app_obb_alert_title);
				String strMsg       = getString(R.string.app_obb_alert_msg_could_not_mount);
				LOG.i(TAG, "[error] OBB: mount - ERROR_COULD_NOT_MOUNT");
				AlertDialogUtil.OpenRequest(Define.DLG_ID_OBB_COULD_NOT_MOUNT,
											Define.DLG_TYPE_OK,
											android.R.drawable.ic_dialog_alert,
											strBtnOK,
											strBtnCancel,
											strTitle,
											strMsg
											);
			}
			else {
				String strBtnOK     = getString(R.string.app_btn_ok);
				String strBtnCancel = getString(R.string.app_btn_cancel);
				String strTitle     = getString(R.string.app_obb_alert_title);
				String strMsg       = getString(R.string.app_obb_alert_msg_unknown);
				// Any other state shows the generic message, with the state number appended to the
				// title.
				LOG.i(TAG, "    OBB: state = "+state+".");
				AlertDialogUtil.OpenRequest(Define.DLG_ID_OBB_COULD_NOT_MOUNT,
											Define.DLG_TYPE_OK,
											android.R.drawable.ic_dialog_alert,
											strBtnOK,
											strBtnCancel,
											strTitle+" ("+state+")",
											strMsg
											);
			}
		}
	};

	private void OBB_Mount() {
		if (m_bObbMount == false) {
	        File   exdir   = Environment.getExternalStorageDirectory();
	        String absPath = exdir.getAbsolutePath();
			String packName = getPackageName();
			StorageManager storageMgr = (StorageManager)getSystemService(Activity.STORAGE_SERVICE);
			// A null key mounts the OBB without decryption.
			storageMgr.mountObb(absPath+"/Android/obb/"+packName+"/"+BuildSettings.OBB_FILE, null, obbStateChangeListener);
			LOG.i(TAG, "    OBB: mount - begin");
			m_bObbMount = true;
		}
	}


	/* RESTORE */
	public static void IAB_RequestRestore() {
		// Reached from a Runnable posted by the worker thread, so the restore starts on the UI
		// thread.
		me.IAB_Restore_Begin();
	}
	protected void IAB_Restore_Begin() {
		LOG.i(TAG, "    IAB: restore - begin");
		try {
        mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
			// No helper, or its setup failed: the restore ends as a failure.
			LOG.i(TAG, "[error] IAB: restore - " + e);
			GL2JNILib.iabSetProcessing(0);
		}
	}
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener
		= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null) {
				LOG.i(TAG, "[error] IAB: onQueryInventoryFinished (null)");
				GL2JNILib.iabSetProcessing(0);
			}
			else if (result.isFailure()) {
				LOG.i(TAG, "[error] IAB: onQueryInventoryFinished");
				GL2JNILib.iabSetProcessing(0);
			}
			else {
				LOG.i(TAG, "    IAB: onQueryInventoryFinished");
				boolean bRestore = false;

				/* 所有しているアイテムをチェック */
				for (int i = 0; i < 16; i++) {
					String	strItemID	= String.format("%s%02d", BuildSettings.IAB_ITEM_ID_PREFIX, i);
					boolean	bOwned		= inventory.hasPurchase(strItemID);
					if (bOwned) {
						if (KeychainUtil.GetItem(i) == 0) {
							KeychainUtil.SetItem(i, 1);
							bRestore = true;
						}
					}
				}

				/* リストア完了を通知 */
				if (bRestore) {
					GL2JNILib.iabUnlockProductComplete();
				}

				// Processing is cleared on every path, success or failure, so native code can stop
				// waiting.
				GL2JNILib.iabSetProcessing(0);
			}
		}
	};

	/* BUY */
	private int m_iIAB_ProductNo = 0;
	public static void IAB_RequestBuy(int iNo) {
		me.IAB_Buy_Begin(iNo);
	}
	protected void IAB_Buy_Begin(int iNo) {
		String  strItemID = String.format("%s%02d", BuildSettings.IAB_ITEM_ID_PREFIX, iNo);
		LOG.i(TAG, "    IAB: buy - begin ["+strItemID+"]");
		// Saved so mPurchaseFinishedListener knows which index to unlock.
		m_iIAB_ProductNo = iNo;
		try {
        mHelper.launchPurchaseFlow(this,
        						   strItemID,
        						   Define.ACTIVITY_IN_APP_BILLING,
        						   mPurchaseFinishedListener);
		} catch (Exception e) {
			// No helper, or its setup failed: the buy ends as a failure.
			LOG.i(TAG, "[error] IAB: buy - " + e);
			m_iIAB_ProductNo = 0;
			GL2JNILib.iabSetProcessing(0);
		}
	}
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
		= new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper == null) {
				LOG.i(TAG, "[error] IAB: onIabPurchaseFinished (null)");
    			m_iIAB_ProductNo = 0;
				GL2JNILib.iabSetProcessing(0);
			}
			else if (result.isFailure()) {
				int iResponse = result.getResponse();
				LOG.i(TAG, "[error] IAB: onIabPurchaseFinished (response = "+iResponse+")");
				switch (iResponse) {
				// Response 7 is logged as ITEM_ALREADY_OWNED. In that case the inventory listener
				// takes over, and it both unlocks the item and clears processing, so this branch
				// returns without clearing it.
				case 7:
					LOG.i(TAG, "    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
					/* 所有しているアイテムはインベントリで確認してからアンロックする */
					m_iIAB_ProductNo = 0;
					mHelper.queryInventoryAsync(mGotInventoryListener);
					return;
				}
    			m_iIAB_ProductNo = 0;
				GL2JNILib.iabSetProcessing(0);
			}
			else {
				LOG.i(TAG, "    IAB: onIabPurchaseFinished");
				// The index saved in IAB_Buy_Begin is marked owned in KeychainUtil before native
				// code is told the unlock is complete.
				KeychainUtil.SetItem(m_iIAB_ProductNo, 1);
				GL2JNILib.iabUnlockProductComplete();
    			m_iIAB_ProductNo = 0;
				GL2JNILib.iabSetProcessing(0);
			}
        }
    };



	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The raw x, y and z values go to native code unchanged.
			GL2JNILib.setAccelerometerValue(event.values[0], event.values[1], event.values[2]);
		}
	}


	/*************/
    /* KEY EVENT */
	/*************/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		boolean r = true;
		// Only ACTION_UP of the back key is handled here and returns true; every other key or
		// action goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// When isExit() is 0, native code handles back on its own. Otherwise the quit
				// dialog is requested for the worker thread to open, and native code still
				// receives the back event.
				if (GL2JNILib.isExit() == 0) {
					LOG.i(TAG, "dispatchKeyEvent = [KEYCODE_BACK]");
					GL2JNILib.onKeyEvent(Define.TOUCH_EVENT_BACK);
				}
				else {
					LOG.i(TAG, "dispatchKeyEvent = [KEYCODE_BACK] - exit");
					String strBtnOK     = getString(R.string.app_btn_ok);
					String strBtnCancel = getString(R.string.app_btn_cancel);
					String strTitle     = getString(R.string.app_quit_alert_title);
					String strMsg       = getString(R.string.app_quit_alert_msg);
					AlertDialogUtil.OpenRequest(Define.DLG_ID_APP_QUIT,
												Define.DLG_TYPE_OK_CANCEL,
												android.R.drawable.ic_dialog_info,
												strBtnOK,
												strBtnCancel,
												strTitle,
												strMsg
												);
					GL2JNILib.onKeyEvent(Define.TOUCH_EVENT_BACK);
				}
				break;
			default:
				r = super.dispatchKeyEvent(event);
				break;
			}
		}
		else {
			r = super.dispatchKeyEvent(event);
		}
		return r;
	}
	
	
	/*************************/
    /* LOCK_SCREEN_RECEIVER */
	/*************************/
    private BroadcastReceiver mReceiverLockScreen = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
			LOG.i(TAG, "    lock-screen: unlock");
			// Runs the held-back resume only if onResume found the screen locked, and only once
			// per lock.
			if (m_bLockScreen) {
				onResume_Core();
				m_bLockScreen = false;
			}
		}
    };

	
	/************************/
    /* BATTERY_CHANGED_RECEIVER */
	/************************/
   private BroadcastReceiver mReceiverBattery  = new BroadcastReceiver() {
	   @Override
       public void onReceive(Context context, Intent intent) {
           if(intent.getAction().equals(android.content.Intent.ACTION_BATTERY_CHANGED)){
        	   int level = intent.getIntExtra("level", 0);
               int scale = intent.getIntExtra("scale", 0);
               // Gives a percentage, so level 45 with scale 50 gives 90; integer division drops
               // any fraction.
               GL2JNILib.setBatteryLevel(level*100/scale);
           }
       }
   };
}
