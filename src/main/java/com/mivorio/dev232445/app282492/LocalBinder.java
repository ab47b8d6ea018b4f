package com.mivorio.dev232445.app282492;

import android.app.Service;
import android.os.Binder;

// The binder of the app's own services: hands the bound service to its connection.
final class LocalBinder extends Binder {
	private final Service service;

	LocalBinder(Service service) {
		this.service = service;
	}

	final Service getService() {
		return service;
	}
}
