/*
 * Bridges LoaderManager callbacks to a DataLoader: it builds the DataLoaderTask and passes the
 * finished result back. Raw types let the result reach onResult without casts.
 */
package net.alnetro.linkus.helper.app;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

class DataLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	
	final DataLoader loader;
	
	DataLoaderCallbacks(DataLoader loader){
		this.loader = loader;
	}
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new DataLoader.DataLoaderTask<>(loader.context, loader);
	}

	@Override
	public void onLoadFinished(Loader loader, Object obj) {
		this.loader.onResult(obj);
		if (this.loader.destroyAfterLoad) {
			try {
				// Frees the id, so a later loader with the same id starts fresh.
				this.loader.loaderManager.destroyLoader(this.loader.loaderId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}
	
}
