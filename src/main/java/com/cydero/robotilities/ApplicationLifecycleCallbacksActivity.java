/*
 * Base Activity that forwards each lifecycle step to ApplicationLifecycle after the framework's
 * own handling. onCreate calls initialize, which does nothing after the first call, so any
 * subclass can be the first activity. The forwarded calls only take effect below API 14, because
 * on newer versions the registered lifecycle callbacks drive the tracking.
 */
package com.cydero.robotilities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Extend your first (or any) {@link Activity} from {@link ApplicationLifecycleCallbacksActivity}, and {@link ApplicationLifecycle} will be initialized and will start accounting for application lifecycle callbacks.
 */
public class ApplicationLifecycleCallbacksActivity
        extends
            Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before onActivityCreated, because the state map it writes to is created here.
        ApplicationLifecycle.initialize(this);
        ApplicationLifecycle.onActivityCreated(this, savedInstanceState);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        ApplicationLifecycle.onActivityStarted(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        ApplicationLifecycle.onActivityResumed(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        ApplicationLifecycle.onActivityPaused(this);
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        ApplicationLifecycle.onActivityStopped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        ApplicationLifecycle.onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ApplicationLifecycle.onActivityDestroyed(this);
    }
}
