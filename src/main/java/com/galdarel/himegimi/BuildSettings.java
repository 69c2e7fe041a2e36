/*
 * Compile-time switches and constants read by GL2JNIActivity: each *_ENABLE flag decides whether a
 * feature is set up and polled there, and the OBB and item-ID values build the OBB mount path and
 * purchase item IDs.
 */
package com.galdarel.himegimi;

public final class BuildSettings {

	/* OBB */
	public static final boolean OBB_DOWNLOADER_ENABLE	= true;		/* OBBダウンローダ */
	public static final String  OBB_FILE				= "main.1109.com.galdarel.himegimi.obb";
	public static final String  OBB_VERSION_STR			= "1109";
	public static final int     OBB_VERSION				= 1109;
	public static final long    OBB_SIZE				= 275030072L;	/* obbファイルサイズ */


    /* ASSETS */
    public static final boolean ASSETS_INSTALLER_ENABLE	= false;	/* assetsインストーラ */


    /* AD */
    public static final boolean AD_ENABLE				= true;
	public static final boolean ADMOB_ENABLE			= AD_ENABLE;	/* AdMob */
    public static final String  ADMOB_AD_UNIT_ID		= "ca-app-pub-0000000000000000/0000000000";


	/* LICENSE */
	public static final boolean LVL_ENABLE				= true;		/* LVL */

	/* IN-APP-BILLING */
	public static final boolean IAB_ENABLE				= true;		/* IAB */
	/**
	 * Item IDs are this prefix plus a two-digit index, so index 3 gives the prefix followed by
	 * "03"; restore checks indices 0 through 15.
	 */
	public static final String  IAB_ITEM_ID_PREFIX		= "com.yoxproject.himegimi.dlc";	/* NNまでのアイテムを自動的にロードする */

	/* GAMEFEAT */
	public static final boolean GAMEFEAT_ENABLE			= true;		/* GAMEFEAT */

}
