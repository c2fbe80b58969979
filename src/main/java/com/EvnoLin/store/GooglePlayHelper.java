/*
 * Bridges Google Play in-app billing to native game code through one live instance that the static
 * entry points reach. Purchases, refreshes, verifications and consumptions pass through a task
 * queue, and the queue's listener calls back into the matching instance method. A busy flag lets
 * only one queue run be active. Each async billing result either clears that flag and starts the
 * next task, or hands control back through invokeQueueForBlockingTasks. A purchase goes from the
 * purchase flow into receipt verification and then to a native success or failure callback, mostly
 * posted to the game's GL thread. init must finish setup, and products must be registered, before
 * refreshes or purchases can succeed.
 */
package com.EvnoLin.store;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.EvnoLin.EvnoLinGameActivity;
import com.android.iabhelper.IabHelper;
import com.android.iabhelper.IabResult;
import com.android.iabhelper.Inventory;
import com.android.iabhelper.Purchase;
import com.android.iabhelper.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayHelper {

	/**
	 * Native code receives these as ordinal() ints, so the declaration order is the value it sees:
	 * NONE is 0, CANCELED 2, BUSY 3. Inserting or reordering constants changes every code passed
	 * across.
	 */
	public enum ErrorCode{
		NONE, //No Issues
		UNSUPPORTED, //Unsupported by device (such as iOS) or by the API
		CANCELED, //Purchase canceled by user
		BUSY, //Purchase/Refresh unable to start because another was running
		UNREGISTERED_PRODUCT, //An unregistered product was attempted to purchase
		NO_INTERNET, //No internet connection available
		REFRESH_REQUIRED, //Product must be refreshed before available for purchase
		PURCHASE_FAILED, //Purchase failed, most likely due to some internet issue
		VERIFY_FAILED, //Verification responded with invalid purchase
		VERIFY_UNKNOWN, //Verification status unknown, may retry verification to know 
		UNKNOWN //other potential issues, refer to error message if available
	}

    static final String TAG = "GooglePlayHelper";
    /**
     * Last constructed helper; every static entry point goes through it, and most of them return
     * or report failure while it is still null.
     */
    protected static GooglePlayHelper s_instance = null;
    
    //In-app helper used to provide connection between this app and Google Play
    protected IabHelper m_iabHelper = null;
    
    protected String m_base64PublicKey = null;
    protected Inventory m_inventory = null;
    /**
     * Registered products by id; only ids in here can be bought or reported as stocked.
     * Registering an id again replaces its node and resets isRefreshed.
     */
    protected Map<String, ProductNode> m_productsMap = null; 
    /**
     * Set only when IabHelper setup succeeds; isPurchaseAvailable just reports it, so it stays
     * false until init's callback has run.
     */
    protected boolean m_isReady = false;
    /**
     * Gates the task queue: attemptInvokeQueue starts a run only while this is false. It is
     * cleared by the queue's onEmpty, after an inventory refresh or a successful consume, and by
     * invokeQueueForBlockingTasks when no purchase or refresh is waiting.
     */
    protected boolean m_isBusy = false;
    
    //Next available request code for purchasing
    protected static int m_nextRequestCode;
    
    /**
     * Null or empty means purchases are reported as verified without a server check.
     */
    protected String m_verificationUrl = null;
    
    protected EvnoLinGameActivity m_gameActivity = null;
    
    protected GooglePlayTaskQueue m_taskQueue = null;
    
    /**
     * Runs each dequeued task directly; verify and consume pass false so they execute now instead
     * of being queued a second time.
     */
    protected GooglePlayTaskQueue.QueueListener m_taskQueueListener = new GooglePlayTaskQueue.QueueListener()
	{
		@Override
		public void onStartPurhcase(String productId) {
        	Log.i(TAG, "onStartPurhcase: "+productId);
			purchaseProduct(productId);
		}

		@Override
		public void onStartRefresh(boolean force){
			Log.i(TAG, "onStartRefresh ");
			refreshProducts(force);
		}

		@Override
		public void onStartVerify(Purchase purchase){
        	Log.i(TAG, "onStartVerify: "+purchase.getSku());
			verifyPurchase(false, purchase);
		}

		@Override
		public void onStartConsume(Purchase purchase){
        	Log.i(TAG, "onStartConsume: "+purchase.getSku());
			consumePurchase(false, purchase);
		}

		@Override
		public void onEmpty() {
        	Log.i(TAG, "onEmpty: ");
			// An empty queue ends the run, so the next attemptInvokeQueue may start a new one.
			m_isBusy = false;
		}
	};
	
	
    /**
     * Registering as s_instance makes the static entry points usable at once, but billing calls
     * still need init's async setup to finish first.
     */
    public GooglePlayHelper( String base64EncryptedKey, EvnoLinGameActivity activity)
    {
    	m_base64PublicKey = base64EncryptedKey;
    	m_gameActivity = activity;
        m_productsMap = new HashMap<String, ProductNode>();
        m_taskQueue = new GooglePlayTaskQueue(); 
        m_taskQueue.setQueueListener(m_taskQueueListener);
        s_instance = this;
    }
    
    public void init(){
    	Log.d(TAG, "Initializing...");

		m_iabHelper = new IabHelper(m_gameActivity, m_base64PublicKey);
    	
    	m_iabHelper.enableDebugLogging((m_gameActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    	
    	m_iabHelper.enableDebugLogging(true);
		
        // Setup is asynchronous; readiness is known only inside this callback.
        m_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {                    	
            	Log.d(TAG, "IAB Helper setup finished");
            	
                // On failure the helper is dropped, so handleActivityResult and the listeners
                // later see null and return early.
                if (!result.isSuccess()) {
                	m_iabHelper = null;
                	Log.e(TAG, "Failed to setup IAB Helper: "+result);
                    return;
                }
                
                if (m_iabHelper == null){
                	Log.e(TAG, "IAB Helper disposed during setup");
                	return;
                }
                
                Log.d(TAG, "IAB Helper setup successful");
                m_isReady = true;
            }
    	});
    }
    
    public void updateActivity( EvnoLinGameActivity activity){
    	m_gameActivity = activity;
    }
    
	/**
	 * Forward the activity's result here; it returns false when setup failed or init was never
	 * called, so the caller can handle the result itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		if (m_iabHelper != null)
			return m_iabHelper.handleActivityResult(requestCode, resultCode, data);
		return false;
	}
    
    /**
     * With no instance this only calls invokeQueueForBlockingTasks, which also returns at once.
     */
    public static void verifyPurchaseStatic( final boolean queue, final Purchase purchase){
    	if (s_instance == null){
    		invokeQueueForBlockingTasks();
    		return;
    	}
    	
    	s_instance.verifyPurchase(queue, purchase);
    }
    
    /**
     * queue true adds a verify task and tries to start the queue. false verifies now, which is how
     * the queue listener and the purchase listener call it.
     */
    void verifyPurchase( final boolean queue, final Purchase purchase){
    
    	s_instance.m_gameActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (queue){
					Log.d(TAG, "Queing verify product: "+purchase.getSku());
		    		m_taskQueue.queueVerify(purchase);
					GooglePlayHelper.attemptInvokeQueue();
		    	}else if (m_verificationUrl == null || m_verificationUrl.length() == 0){
		    		handleVerifySuccess(purchase);
		    	}else{
			    	// The server check uses the package name, a device id and the configured URL,
			    	// and its outcome arrives on m_receiptValidationListener.
			    	GooglePlayReceiptValidator validator = new GooglePlayReceiptValidator(
			    								m_gameActivity.getPkgName(), 
			    								m_gameActivity.getDeviceId_2(),
			    								m_verificationUrl);
			    	
			    	validator.verify(purchase, m_receiptValidationListener);
		    	}
			}
    	});
    }
    
    /**
     * Reports VERIFY_UNKNOWN without consuming, so the purchase remains owned and verification can
     * be retried.
     */
    private void handleVerifyUnknown(Purchase purchase){
    	this.onProductPurchaseFailed(purchase.getSku(),purchase.getOrderId(),purchase, ErrorCode.VERIFY_UNKNOWN.ordinal());
    	invokeQueueForBlockingTasks();
    }
    
    private void handleVerifySuccess(Purchase purchase){
    	this.onProductPurchased(purchase.getSku(), purchase.getOrderId(), purchase);
    }
    
    /**
     * A purchase that fails verification is consumed first, so it is no longer owned, and then
     * reported with the given code. sku and orderId are read before consumption is posted.
     */
    private void handleVerifyFailure(Purchase purchase, int errorCode){
    	String sku = purchase.getSku();
    	String orderId = purchase.getOrderId();
    	consumePurchase(false, purchase);
    	this.onProductPurchaseFailed(sku,orderId,purchase, errorCode);
    	invokeQueueForBlockingTasks();
    }
    
    private ProductNode getProductNode(String productId){
    	return m_productsMap.get(productId);
    }
    
    
    public static boolean isPurchaseAvailableStatic(){
    	if (s_instance == null)
    		return false;
    	return s_instance.isPurchaseAvailable();
    }

    public boolean isPurchaseAvailable(){
    	return m_isReady;
    }

    public static void setReceiptValidationUrlStatic(String url){
    	if (s_instance == null)
    		return;
    	
    	Log.d(TAG, "Setting verification url: "+url);
    	s_instance.m_verificationUrl = url;
    }
    
    /**
     * Ignored when no instance exists, so products must be registered after the helper is
     * constructed.
     */
    public static void registerProductStatic(String productId){
    	if (s_instance == null)
    		return;
    	
    	s_instance.registerProduct(productId);
    }
    
    public void registerProduct(String productId){	
    	ProductNode node = new ProductNode();
    	node.productId = productId;
    	node.isRefreshed = false;
    	
    	m_productsMap.put(productId, node);
     }
    
    /**
     * force true refetches every registered product, and false only those not yet refreshed; the
     * request waits in the queue like any other task.
     */
    public static void refreshProductsStatic(final boolean force){	
    	if (s_instance == null){
    		invokeQueueForBlockingTasks();
    		return;
    	}
    	
    	s_instance.m_gameActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		    	s_instance.m_taskQueue.queueRefresh(force);
		    	attemptInvokeQueue();
			}
    	});
     }

	/**
	 * Builds the id list from the map. With force false, refreshed nodes are skipped: three
	 * registered products with one refreshed give two ids.
	 */
	public void refreshProducts(boolean force){

		final List<String> productList = new ArrayList<String>();
		
		Enumeration<ProductNode> pnodeEnum = Collections.enumeration(m_productsMap.values());
		while(pnodeEnum.hasMoreElements()){
			ProductNode node = pnodeEnum.nextElement();
			
			if (!force && node.isRefreshed)
				continue;
			
			productList.add(node.productId);
		}
		
		// No inventory callback will come, so the queue is continued here, or the busy flag
		// cleared.
		if (productList.size() == 0){
    		Log.d(TAG, "Skipping refresh. No products need to be refreshed");
    		invokeQueueForBlockingTasks();
    		return;
		}
		
		s_instance.m_gameActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		    	try{
		    		// true also requests SKU details, which supply the titles and prices read in
		    		// m_gotInventoryListener.
		    		s_instance.m_iabHelper.queryInventoryAsync(true, productList, m_gotInventoryListener);
		    	}catch(Exception ex){
		    		Log.w(TAG, "Products not refreshing, async task busy");
		    	}
			}
    	});
	}

	////////////////////
	//Purchase Product//
	////////////////////

    public static void purchaseProductStatic(final String productId){
    	// Without an instance the request fails right away with UNSUPPORTED through the static
    	// native callback, the only one usable before construction.
    	if (s_instance == null){
    		Log.e(TAG, "Cannot purchase, Google Play Instance is not instianted");
    		onProductPurchaseStartFailedStatic(productId, ErrorCode.UNSUPPORTED.ordinal() );
    		invokeQueueForBlockingTasks();
    		return;
    	}
    	
    	s_instance.m_gameActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// If queuePurchase refuses the purchase, native code is told BUSY instead of the
				// queue being started.
				if (s_instance.m_taskQueue.queuePurchase(productId)){
					attemptInvokeQueue();
				}else{
		    		Log.e(TAG, "Failed to queue purchase due to being busy: "+productId);
		    		s_instance.m_gameActivity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
					    	onProductPurchaseStartFailedStatic(productId, ErrorCode.BUSY.ordinal() );
						}});
				}
			}
    	});
    	
    	
    }

    /**
     * Runs when the queue reaches a purchase task; an unknown id fails with UNREGISTERED_PRODUCT
     * and the queue moves on to blocking tasks.
     */
    public void purchaseProduct(final String productId){

    	ProductNode node = getProductNode( productId );
    	
       	if (node == null){
       		Log.e(TAG, "Cannot purchase, product is unregistered!");
       		onProductPurchaseStartFailedNative(productId, ErrorCode.UNREGISTERED_PRODUCT.ordinal() );
    		invokeQueueForBlockingTasks();
    		return;
    	}

       	Log.i(TAG, "Attempting to purchase product: "+productId);
    	m_gameActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
                try {
                	// The payload passed to the purchase flow is computed by
                	// GooglePlayReceiptValidator.sha1 from the device id joined with the product
                	// id.
                	String cryptedDeviceAppID = GooglePlayReceiptValidator.sha1(m_gameActivity.getDeviceId_2()+productId);
                	// The request code starts at 0 as a static int and grows by one per launch.
                	// Its result only comes back through handleActivityResult.
                	m_iabHelper.launchPurchaseFlow(m_gameActivity, productId, m_nextRequestCode++, m_purchaseFinishedListener, cryptedDeviceAppID);
                } catch (Exception e) {
                	Log.w(TAG, "Product failed to purchase, async task busy");
                	onProductPurchaseStartFailedNative(productId, ErrorCode.BUSY.ordinal());
                	invokeQueueForBlockingTasks();
                }
			}
    	});
    }
    

    ///////////////
    ////Helpers////
    ///////////////
    
    protected static void invokeQueueForBlockingTasks(){
		// Called wherever a task ends without a listener that clears the busy flag. The run
		// continues only when a purchase or refresh waits. A waiting verify or consume alone
		// leaves the flag cleared until the next attemptInvokeQueue.
		if (s_instance == null)
			return;

		if (!s_instance.m_taskQueue.isPurchaseQueued() && !s_instance.m_taskQueue.isRefreshQueued()){
			s_instance.m_isBusy = false;
			return;
		}
		
		s_instance.m_isBusy = true;
		Log.d(TAG, "Invoking task queue to finish blocking tasks");
		s_instance.m_taskQueue.invokeQueue();
    }

    protected static void attemptInvokeQueue(){
    	// Busy is set before invoking, so a nested call made while the queue dispatches a task is
    	// ignored and does not start a second run.
    	if (!s_instance.m_isBusy){
    		Log.d(TAG, "Invoking task queue");
    		s_instance.m_isBusy = true;
    		s_instance.m_taskQueue.invokeQueue();
    	}else{
    		Log.w(TAG, "Ignoring invoke queue attempt");
    	}
    }

    ////////////////
    ////Consumes////
    ////////////////
    public static void consumePurchaseStatic(final boolean queue, final Purchase purchase){
    	if (s_instance == null){
    		invokeQueueForBlockingTasks();
    		return;
    	}
    	
    	s_instance.consumePurchase(queue,purchase);
    }
    
    /**
     * queue true adds a consume task and tries to start the queue; false starts consumeAsync now,
     * whose result arrives in m_consumeFinishedListener.
     */
    void consumePurchase(final boolean queue, final Purchase purchase){
    
    	m_gameActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (queue){
					Log.d(TAG, "Queing consume product: "+purchase.getSku());
					m_taskQueue.queueConsume(purchase);
					GooglePlayHelper.attemptInvokeQueue();
		    	}
		    	else{
		    		Log.d(TAG, "Attempting to consume product: "+purchase.getSku());
		    		try{
		    			m_iabHelper.consumeAsync(purchase, m_consumeFinishedListener);
		    		}catch(Exception ex){
		    			Log.w(TAG, "Product not consuming, async task busy");
		    		}
		    	}
			}
    	});
    }
    

    ///////////////////
    ////IAB Helpers////
    ///////////////////

    /* IabHelper Listeners */
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener m_gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, final Inventory downloadedInventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (m_iabHelper == null){
            	Log.d(TAG, "IAB Helper disposed during query inventory");
            	invokeQueueForBlockingTasks();
            	return;
            }
            

            // Is it a failure?
            if (result.isFailure()) {
            	Log.e(TAG, "Failed to query inventory: " + result);
            	invokeQueueForBlockingTasks();
                return;
            }

            Log.d(TAG, "Query inventory was successful.");


    		// Products are walked on the GL thread, so the native refresh callbacks below are
    		// called there directly.
    		m_gameActivity.runOnGLThread(new Runnable(){
    		
    				@Override
    				public void run() {
    					Enumeration<String> itr = Collections.enumeration(m_productsMap.keySet());
   				
    					int inventoryCount=0;
    					while (itr.hasMoreElements()){
    						String str = itr.nextElement();
    				
    						ProductNode node = getProductNode(str);
    				
    						if (node == null)
    							continue;
    				
    						// A product with no returned details stays unrefreshed and is not
    						// counted, so a later non-forced refresh asks for it again.
    						SkuDetails invDetails = downloadedInventory.getSkuDetails(str);
    				
    						if (invDetails == null)
    							continue;
    				
    						inventoryCount++;
    						node.isRefreshed = true;
    										
    						//Google returns prices in micro-units, so convert to whole currency units
    						double microprice = invDetails.getPriceAmountMicros() / 1E06;
    				
    						// Revenue is 70% of the price: 4.99 gives about 3.493.
    						double revenue = microprice * 0.7;
    						
    						onProductRefreshedNative(
    								str, 
    								invDetails.getTitle(),
    								invDetails.getDescription(), 
    								invDetails.getPrice(), 
    								microprice, 
    								revenue,
    								invDetails.getPriceCurrencyCode());
    					}
    				
    					// Counts only products that came back with details, e.g. 2 when 3 are
    					// registered and one is missing.
    					onProductsRefreshDone(inventoryCount);
    				
    					// Each owned purchase of a registered id is reported as stocked;
    					// unregistered ones are only logged.
    					List<Purchase> purchases = downloadedInventory.getAllPurchases();
    				
    					for( int i=0; i < purchases.size(); i++ ){
    						Purchase purchase = purchases.get(i);
    						String sku = purchase.getSku();
    						String orderID = purchase.getOrderId();
    				
    						Log.d(TAG, "Found stocked product: " + sku);

    						if ( getProductNode(sku) != null )
    							onProductStockedNative(sku,orderID,purchase);
    						else
    							Log.w(TAG, "Inventory contains unregistered product: " + sku);
    					}
    					
    					// Back on the UI thread, busy is cleared so attemptInvokeQueue can start
    					// whatever was queued meanwhile.
    					m_gameActivity.runOnUiThread(new Runnable() {
    						
    						@Override
    						public void run() {
    							m_isBusy = false;
    							GooglePlayHelper.attemptInvokeQueue();
    						}
    					});
    				}
    			});
            
        }
    };

    // Callback for when a Purchase is finished
    IabHelper.OnIabPurchaseFinishedListener m_purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            //cancel
            if (result.getResponse() == -1005 ) { 
        		onProductPurchaseFailed(null, null, null,ErrorCode.CANCELED.ordinal());
            	invokeQueueForBlockingTasks();
            	return;
            }
            
            //null purchase object
            if (purchase == null){
            	Log.e(TAG, "Purchase failed, Purchase object is null" );
        		onProductPurchaseFailed(null, null, null,ErrorCode.UNKNOWN.ordinal());
            	invokeQueueForBlockingTasks();
            	return;
            }
            

            final String sku = purchase.getSku();
            final String orderID = purchase.getOrderId();
            
            //purchase attempt after IAB no longer exists.
            if (m_iabHelper == null){
            	Log.e(TAG, "Purchase failed, IABHelper is null" );
        		onProductPurchaseFailed(sku,orderID,purchase,ErrorCode.UNKNOWN.ordinal());
            	invokeQueueForBlockingTasks();
            	return;
            	
            }
            
            //purchase failed
            if (result.isFailure()) {
            	Log.e(TAG, "Purchase failed: " + result);
        		// Response 1 is also reported as CANCELED; any other failure becomes
        		// PURCHASE_FAILED.
        		onProductPurchaseFailed(sku, orderID, purchase, 
        				(result.getResponse() == 1) ? ErrorCode.CANCELED.ordinal() : ErrorCode.PURCHASE_FAILED.ordinal());
            	invokeQueueForBlockingTasks();
                return;
            }
            
            // A successful purchase goes straight to verification with queue false, not back
            // through the task queue.
            verifyPurchase( false, purchase);
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener m_consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (m_iabHelper == null) {
            	invokeQueueForBlockingTasks();
            	return;
            }

            // Only a successful consume clears busy and starts the next queued task on the UI
            // thread.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                
                m_gameActivity.runOnUiThread(new Runnable(){
		    		@Override
		    		public void run() {
		    			m_isBusy = false;
		    			GooglePlayHelper.attemptInvokeQueue();
		    		}
		    	});
            }
            else {
            	Log.e(TAG, "Failed to consume: " + result);

            	// A failed consume is queued again, and the queue continues only if a purchase or
            	// refresh is waiting.
            	m_taskQueue.queueConsume(purchase);
            	invokeQueueForBlockingTasks();
            }
        }
    };

    /**
     * Receives the server receipt check: an unknown status keeps the purchase, a failure consumes
     * it, and success reports it purchased.
     */
    GooglePlayReceiptValidator.OnReceiptValidationListener m_receiptValidationListener = new GooglePlayReceiptValidator.OnReceiptValidationListener()
	{
		@Override
		public void onReceiptValidtionUnknown(Purchase purchase){
			handleVerifyUnknown(purchase);
			return;
		}

		@Override
		public void onReceiptValidtionFinished(boolean success, Purchase purchase){
			if (success){
				Log.d(TAG, "Successfully verified product: "+purchase.getSku());
				handleVerifySuccess(purchase);
			}else{
				Log.e(TAG, "Verification failed for product: "+purchase.getSku());
				handleVerifyFailure(purchase, ErrorCode.VERIFY_FAILED.ordinal());
			}
		}
	};

	/**
	 * Implemented in native code; the static variant needs no instance, unlike the others.
	 */
	private static native void onProductPurchaseStartFailedStatic(String sku, int errorCode);
	private native void onProductPurchaseStartFailedNative(String sku, int errorCode);
	private native void onProductPurchasedNative(String sku, String orderID,Purchase purchase);
	private native void onProductRefreshedNative(String sku, String title, String description, String price, double microprice, double revenue,String microtrans);
    private native void onProductsRefreshDoneNative(int numRefreshed);
    private native void onProductPurchaseFailedNative(String sku, String orderID,Purchase purchase, int errorCode);
    private native void onProductStockedNative(String productId, String orderId,Purchase purchase);
    
    /**
     * Each wrapper below posts its native callback to the game's GL thread, whichever billing
     * thread delivered the result.
     */
    private void onProductStocked(final String productId, final String orderId, final Purchase purchase){
		m_gameActivity.runOnGLThread(new Runnable(){
	
			@Override
			public void run() {
				onProductStockedNative(productId,orderId,purchase);
			}
		});
    }
    
    private void onProductPurchased(final String productId, final String orderID, final Purchase purchase){
		m_gameActivity.runOnGLThread(new Runnable(){
	
			@Override
			public void run() {
				onProductPurchasedNative(productId,orderID,purchase);
			}
		});
    }
    
    private void onProductPurchaseFailed(final String productId, final String orderID, final Purchase purchase, final int errorCode){
		m_gameActivity.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				onProductPurchaseFailedNative(productId, orderID, purchase, errorCode);
			}
		});
    }
    
    private void onProductRefreshed(final String productId, final String name, final String description, final String price, final double microprice, final double revenue,final String microtrans){
		m_gameActivity.runOnGLThread(new Runnable(){
	
			@Override
			public void run() {
				onProductRefreshedNative(productId, name, description, price, microprice, revenue, microtrans);
			}
		});
    }
    
    private void onProductsRefreshDone(final int numRefreshed){
		m_gameActivity.runOnGLThread(new Runnable(){
	
			@Override
			public void run() {
				onProductsRefreshDoneNative(numRefreshed);
			}
		});
    }
    
}
