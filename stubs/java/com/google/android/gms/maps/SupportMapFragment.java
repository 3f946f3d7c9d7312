// Stand-in for Google Maps Android API v2 (not served by any registry here): a support Fragment
// that inflates from <fragment android:name="...SupportMapFragment"> with a plain, light view (no
// tiles are drawn) and hands out its one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE8E6DF);
		return view;
	}

	// Created on first use, so it is there right after the layout is inflated in onCreate.
	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap();
		return map;
	}
}
