package com.EvnoLin.expansion;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the context, the download service class and their own activity class, and may
 * override the onExpansionFiles callbacks to react to download and validation results.
 */
public abstract class DownloaderActivity extends Activity implements IDownloaderClient {
    protected final String LOG_TAG = "EvnoLin Expansion";

    public abstract Context getContext();
    public abstract Class<?> getDownloadServiceClass();
    public abstract Class<?> getThisClass();

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;
    private boolean mCancelValidation = false;
    private ArrayList<XAPKFile> expectedXAPKFiles = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (null != this.mDownloaderClientStub) {
            this.mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (null != this.mDownloaderClientStub) {
            this.mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; the validation task clears it in onPreExecute but never reads
        // it.
        mCancelValidation = true;
    }

    /**
     * Read the expansion manifest from the assets and construct an XAPKFile
     * object for each entry.
     *
     * @return the list of expected expansion files, empty if the manifest cannot be read
     */
    ArrayList<XAPKFile> getExpectedXAPKFiles() {
      // The manifest is parsed once and cached; later calls return the same list even if the first
      // parse failed.
      if (this.expectedXAPKFiles==null) {
        try {
          String content;
          // Read From JSON File
          {
            InputStream is;
            int size;

            is = this.getAssets().open("expansion_manifest.json");
            // available() is taken as the whole asset length and a single read() fills the buffer;
            // the manifest is assumed small enough for this to hold.
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            content = new String(buffer, "UTF-8");
          }

          this.expectedXAPKFiles = new ArrayList<>();

          {
            JSONArray expArray = new JSONArray(content);
            // Entry order matters: index 0 becomes the main file and every later entry a patch
            // file, so reordering the manifest changes which file name is looked up.
            int i=0;

            while(i<expArray.length()) {
              JSONObject object = (JSONObject)expArray.get(i);

              String fileName = object.getString("expansion_file");
              int fileSize = object.getInt("file_size");
              // version_code is read as a string and parsed with Integer.parseInt, so the manifest
              // may hold it quoted.
              String versionCode= object.getString("version_code");

              this.expectedXAPKFiles.add(new XAPKFile(
                  i==0, // The first entry is treated as the main file
                  fileName,
                  Integer.parseInt(versionCode),
                  fileSize
              ));
              Log.i(LOG_TAG,"Cocos2dx: Expecting Android Expansion name="+fileName+" version="+versionCode+" fileSize="+Integer.toString(fileSize));

              i++;
            }
          } // end of reading form JSON File
        } catch(Exception e) {
          Log.d(LOG_TAG, "Cocos2dx: Failed to parse Expansion Manifest");
          e.printStackTrace();
          // Fall back to an empty list so the result is never null
          this.expectedXAPKFiles = new ArrayList<XAPKFile>();
        }

      } // end of if expected files==null
      return expectedXAPKFiles;
    }

    static private final float SMOOTHING_FACTOR = 0.005f;

    /**
    * Check in the background that every expected expansion file exists with the
    * expected size, then report ready or failed on the UI thread.
    */
    void validateXAPKZipFiles() {
		AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {
		      @Override
		      protected void onPreExecute() {
		          // Cleared again before each run because onDestroy sets it to true.
		          mCancelValidation = false;
		          super.onPreExecute();
		      }
		      
              @Override
              protected Boolean doInBackground(Object... params) {
					boolean bResult = true;
					for (XAPKFile xf : getExpectedXAPKFiles()) {
						String fileName = Helpers.getExpansionAPKFileName(getContext(), xf.mIsMain, xf.mFileVersion);
						// Only existence and exact byte size are checked; the final false leaves a
						// file of the wrong size counted as missing instead of deleting it.
						if (!Helpers.doesFileExist(getContext(), fileName, xf.mFileSize, false)) { 
							bResult = false;
							break;
						}
					}
              	return bResult;
              }

              @Override
              protected void onProgressUpdate(DownloadProgressInfo... values) {
            	  super.onProgressUpdate(values);
              }
              
  		      @Override
  		      protected void onPostExecute(Boolean result) {
                if(result) {
              	  // onPostExecute runs on the UI thread, so overrides of these callbacks may touch
              	  // views.
              	  onExpansionFilesReady();
                } else {
              	  onExpansionFilesDownloadFailed();
                }
  		          super.onPostExecute(result);
  		      }
  	    };
		validationTask.execute( new Object());
    }

    /**
     * Determine if all the xAPK files exist and are the exact right file size.
     * The CRC / SHA-1 is not validated.
     */
    public boolean isExpansionFilesReady() {
			for (XAPKFile xf : getExpectedXAPKFiles()) {
				// File Name: main.100.com.EvnoLin.Game.obb
				String fileName = Helpers.getExpansionAPKFileName(getContext(), xf.mIsMain, xf.mFileVersion);
				Log.i(LOG_TAG,"Checking file: " + fileName + " size: " + xf.mFileSize);
				boolean fileFound = Helpers.doesFileExist(getContext(), fileName, xf.mFileSize, false);
				if(!fileFound) {
          Log.i(LOG_TAG,"File does not exist: " + fileName);
          return false;
        };
			}
        return true;
    }

    /**
     * Starts the download service if any expected expansion file is missing.
     * If no files are expected, reports ready; if all are present, validates them.
     */

    public void startExpansionFilesDownload() {
      // With an empty expected list isExpansionFilesReady returns true, so the size()==0 branch
      // below is how a game without expansion files reaches onExpansionFilesReady directly.
      if(!isExpansionFilesReady()) {
        try {
          Log.i(LOG_TAG, "Creating Expansion Download Intent");
          Intent launcher = getIntent();
          // Intent that brings the user back to this activity from the download notification
          Intent fromNotification = new Intent(this, getThisClass());
          fromNotification.setFlags(
              Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
          // The notification intent copies the launcher's action and categories so it resolves
          // like the original launch.
          fromNotification.setAction(launcher.getAction());
          if (launcher.getCategories() != null) {
              Log.i(LOG_TAG, "Adding Expansion Download Intent Categories");
                for (String category : launcher.getCategories()) {
                	fromNotification.addCategory(category);
                }
          }
          PendingIntent pendingIntent = PendingIntent.getActivity(
                  this, 0, fromNotification,
                  // Replace the extras of any existing PendingIntent with this intent's
                  PendingIntent.FLAG_UPDATE_CURRENT);
          int startResult;
          startResult =  DownloaderClientMarshaller.startDownloadServiceIfRequired(
                  this,
                  pendingIntent,
                  getDownloadServiceClass()
          );
          // The stub is created only when a download actually starts; until then onResume and
          // onStop skip connect and disconnect.
          if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
              mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, getDownloadServiceClass());
              // Connected here as well as in onResume, because onResume has already run before the
              // stub existed.
              mDownloaderClientStub.connect(this);
              Log.i(LOG_TAG, "Expansion Download started");
              onExpansionFilesDownloadStarted();
          } else {
            	Log.i(LOG_TAG, "No Expansion Download required");
          }
        } catch (Exception e) {
	          Log.e(LOG_TAG, "Cannot start Expansion Download");
	          e.printStackTrace();
	          onExpansionFilesDownloadFailed();
        }
      } else if(this.getExpectedXAPKFiles().size()==0) {
        Log.i(LOG_TAG, "Expansion File Not Required");
        this.onExpansionFilesReady();
      } else {
    	  Log.i(LOG_TAG, "Expansion Already Downloaded: Validating OBB");
        validateXAPKZipFiles();
      }
    } // end of startExpansionFilesDownload()

    void pauseExpansionFilesDownload(boolean isPaused) {
			// mRemoteService is set only once onServiceConnected has run; before that, pause and
			// resume requests are dropped.
			if (null != mRemoteService) {
				if (!isPaused) {
						mRemoteService.requestContinueDownload();
				} else {						
						mRemoteService.requestPauseDownload();
				}
			}    	
    }

	@Override
	public void onServiceConnected(Messenger m) {
		Log.i(LOG_TAG, "Expansion download connected");
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// mDownloaderClientStub is non-null here because the service connects only after
		// startExpansionFilesDownload created and connected the stub.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
	
	/**
	 * Validates the files when the download completes and reports failure for
	 * failed or blocking paused states.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		Log.i(LOG_TAG, "Expansion state changed: " + Integer.toString(newState));
		switch (newState) {
			case IDownloaderClient.STATE_COMPLETED:
        // A completed download is still checked against the manifest sizes before
        // onExpansionFilesReady is called.
        this.validateXAPKZipFiles();
				break;
			// Paused states that need the network or the user's cellular permission are reported
			// as failures; other paused states fall to the default and are ignored.
			case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
        this.onExpansionFilesDownloadFailed();
				break;
			case IDownloaderClient.STATE_FAILED_UNLICENSED:
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			case IDownloaderClient.STATE_FAILED_CANCELED:
			case IDownloaderClient.STATE_FAILED:
        this.onExpansionFilesDownloadFailed();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Helper function to handle download progress updates
	 */
	@Override
	public void onDownloadProgress(final DownloadProgressInfo progress) {
		// Calculating progress in percentage
    double overallProgress = progress.mOverallProgress;
    double overallTotal = progress.mOverallTotal;
    // Percent in 0 to 100, e.g. 25 MB of 200 MB gives 12.5; a zero total makes this NaN or
    // infinity rather than throwing.
    double percentage = overallProgress / overallTotal * 100;
    Log.i(LOG_TAG, "Expansion download progress updated: " + Integer.toString((int)percentage) + "%");
    this.onExpansionFilesProgressUpdated(percentage);
	}

  /**
   * Hook for subclasses; empty by default.
   */
  public void onExpansionFilesDownloadStarted() {

  }

  /*
   * Called when the download or the validation fails; only logs by default.
   */
  public void onExpansionFilesDownloadFailed() {
    Log.i(LOG_TAG, "Expansion download faield");
  }

  /**
   * Receives the unrounded percentage computed in onDownloadProgress.
   */
  public void onExpansionFilesProgressUpdated(double percentage) {

  }

  public void onExpansionFilesReady() {
    Log.i(LOG_TAG, "Expansion File Ready");
  }

	/**
	 * XAPKFile represents our applications Expansion file, version and filesize.
	 */
	private static class XAPKFile {
		public  final boolean mIsMain;
		public  final int     mFileVersion;
		public  final long    mFileSize;
    public  final String  mFileName;
		
        XAPKFile(boolean isMain, String mFileName, int fileVersion, long fileSize) {
            mIsMain      = isMain;
            this.mFileName    = mFileName;
            mFileVersion = fileVersion;
            mFileSize    = fileSize;
        }
	}
}
