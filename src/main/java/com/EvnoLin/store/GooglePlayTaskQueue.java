package com.EvnoLin.store;

import com.android.iabhelper.Purchase;

import java.util.ArrayList;

/**
 * Runs one task at a time in priority order: purchase, then refresh, then verify, then consume.
 * Verify and consume keep every entry in FIFO order, while purchase and refresh hold at most one
 * pending entry each.
 */
public class GooglePlayTaskQueue
{
    //Queue tasks that only allow 1 at a time
    //Refresh Purchases
    //Purchase
    protected boolean mHasRefreshed = false;   //Has successfully refreshed purchases
    protected boolean mRefreshQueued = false; //Refresh purchases has been queued
    /**
     * Only read when a refresh is started, and reset by clearRefresh.
     */
    protected boolean mNextRefreshForced = false; //queue start forced = means do not use cache and call SDK, otherwise can use cache
    protected String  mPurchaseIdQueued  = null; //Purchase of item id is queued

    //Queue tasks that allow multiple in queue at a time
    //Verify
    //Consume
    protected ArrayList<Purchase> mConsumeQueue = new ArrayList<Purchase>();
    protected ArrayList<Purchase> mVerifyQueue  = new ArrayList<Purchase>();

    //Queue listener
    protected QueueListener mQueueListener = null;

    public interface QueueListener
    {
        void onStartRefresh(boolean forced);
        void onStartPurhcase(String productId);
        void onStartVerify(Purchase purchase);
        void onStartConsume(Purchase purchase);
        void onEmpty();
    }

    /**
     * Must be set before invokeQueue, which calls the listener without a null check.
     */
    void setQueueListener(QueueListener queuelistener) { mQueueListener = queuelistener; }

    //Has refreshed purchases
    public void setHasRefreshed(boolean hasRefreshed) { mHasRefreshed = hasRefreshed; }

    public boolean isRefreshQueued() { return mRefreshQueued; }
    public boolean isPurchaseQueued() { return (mPurchaseIdQueued != null); }
    public void clearPurchaseQueued() { mPurchaseIdQueued = null; }
    public String getPurchaseIdQueued() { return mPurchaseIdQueued; }
    //Refresh queue methods
    public void clearRefresh() //Call when refresh completes, needs to be called even if error
    {
        mNextRefreshForced = false;
        mRefreshQueued     = false;
    }

    /**
     * Repeated requests merge into one refresh. If any of them asked for a forced refresh it stays
     * forced, so false then true gives true.
     */
    public void queueRefresh(boolean forced)
    {
        if(isRefreshQueued()) //If already queued before, include new requested value or previous value, result is true if either are, false if both are false
            mNextRefreshForced |= forced; //include forced value provided
        else
            mNextRefreshForced = forced; //set forced value
        
        mRefreshQueued = true;
    }

    /**
     * Accepts only when nothing is pending and the id is non-null. A second purchase is rejected,
     * not queued, and the false return reports that.
     */
    public boolean queuePurchase(String productId)
    {
        if(!isPurchaseQueued() && productId != null)
        {
            mPurchaseIdQueued = productId;
            return true;
        }
        
        return false;
    }

    public void queueVerify(Purchase purchase)
    {
        mVerifyQueue.add(purchase);
    }

    public void queueConsume(Purchase purchase)
    {
        mConsumeQueue.add(purchase);
    }

    /**
     * Starts exactly one task per call, or reports empty. The caller must call again after each
     * task finishes to drain the queue.
     */
    public void invokeQueue()
    {
        //Check if any tasks are queued, then invoke the queue event
        if(isPurchaseQueued())
        {
            String purchaseId = mPurchaseIdQueued;
            mPurchaseIdQueued = null;
            mQueueListener.onStartPurhcase(purchaseId);
        }
        else if(isRefreshQueued())
        {
            // The forced flag stays set until clearRefresh, so clearRefresh must run after every
            // refresh or later refreshes stay forced.
            mRefreshQueued = false;
            mQueueListener.onStartRefresh(mNextRefreshForced);
        }
        else if(mVerifyQueue.size() > 0)
        {
            // The head is removed only after the listener returns, so if the listener throws, the
            // same purchase is retried next time.
            Purchase nextVerify = mVerifyQueue.get(0); //Get and remove next verify from list
            mQueueListener.onStartVerify(nextVerify);
            mVerifyQueue.remove(0);
        }
        else if(mConsumeQueue.size() > 0)
        {
            Purchase nextConsume = mConsumeQueue.get(0); //Get and remove next consume from list
            mQueueListener.onStartConsume(nextConsume);
            mConsumeQueue.remove(0);
        }
        else
        {
            mQueueListener.onEmpty();
        }
    }
}
