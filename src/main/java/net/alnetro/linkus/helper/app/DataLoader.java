/*
 * Runs a subclass's getData off the main thread through the activity's support LoaderManager and
 * hands the result to onResult. start or restart calls onBeforeLoad, then asks the manager for the
 * loader under loaderId. DataLoaderCallbacks then creates a DataLoaderTask whose loadInBackground
 * calls getData. When loading finishes it calls onResult and, if destroyAfterLoad is set, destroys
 * the loader.
 */
package net.alnetro.linkus.helper.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Wraps a support-library LoaderManager so that getData runs in the background and onResult gets
 * the result.
 */
public abstract class DataLoader<D> {

	Context context;
	LoaderManager loaderManager;
	int loaderId;
	private Bundle args;
	boolean destroyAfterLoad;
	private LoaderManager.LoaderCallbacks<D> callbacks = new DataLoaderCallbacks(this);
	
	public DataLoader(AbstractActivity ctx, int loaderId, Bundle args, boolean destroyAfterLoad) {
		// Loader tasks are built with the application context, not the activity.
		this.context = ctx.getApplicationContext();
		this.loaderManager = ctx.getSupportLoaderManager();
		this.loaderId = loaderId;
		this.destroyAfterLoad = destroyAfterLoad;
	}

	public DataLoader(AbstractActivity ctx, int loaderId) {
		this(ctx, loaderId, null, false);
	}

	public DataLoader(AbstractActivity ctx) {
		// One-shot form: it takes a fresh id from the activity's counter, and the loader is
		// destroyed once its result is delivered.
		this(ctx, ctx.nextRequestCode(), null, true);
	}
	
	protected abstract D getData();

	/**
	 * This method will be called once the data is loaded.
	 * 
	 * @param data
	 */
	protected void onResult(D data) {
	}
	
	/**
	 * Called before starting to load.
	 */
	protected void onBeforeLoad() {
	}
	
	public void start() {
		onBeforeLoad();
		try {
			// initLoader reuses an existing loader with this id; restart calls restartLoader
			// instead, which discards it and loads again.
			loaderManager.initLoader(loaderId, args, callbacks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void restart() {
		onBeforeLoad();
		try {
			loaderManager.restartLoader(loaderId, args, callbacks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancel() {
		// Only DataLoaderTask instances are expected under this id; with no loader there is
		// nothing to cancel.
		DataLoaderTask<D> loader = (DataLoaderTask<D>) loaderManager.getLoader(loaderId);
		if (loader != null) {
			loader.cancelLoad();
		}
	}
	
	static class DataLoaderTask<D> extends AsyncTaskLoader<D> {

		private DataLoader<D> loader;
		
		public DataLoaderTask(Context ctx, DataLoader<D> loader) {
			super(ctx);
			this.loader = loader;
		}
		
		@Override 
		public D loadInBackground() {
			return loader.getData();
		}
		
		@Override
		protected void onStartLoading() {
			// Every start forces a new load; no delivered result is cached for redelivery.
			forceLoad();
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}
		
		@Override
		protected void onReset() {
			super.onReset();
			// Ensure the loader is stopped
			onStopLoading();
		}
	}
	
}
