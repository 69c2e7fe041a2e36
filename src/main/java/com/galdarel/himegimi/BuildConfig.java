package com.galdarel.himegimi;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
