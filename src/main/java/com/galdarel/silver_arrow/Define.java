/*
 * Holds shared int constants. They cover activity request codes, the result codes
 * LicenseCheckerActivity keeps in m_iResult, and dialog ids that pollers match once a dialog is
 * answered. They also cover dialog types read by AlertDialogUtil.Open, and state codes for ads,
 * downloading, in-app purchase, language and touch events. The shown code only compares these
 * values for equality, so within each group the values are distinct.
 */
package com.galdarel.silver_arrow;

public final class Define
{
    public static final int     ACTIVITY_MAIN                    = 0;
    public static final int     ACTIVITY_BOOT                    = 1;
    public static final int     ACTIVITY_DOWNLOADER              = 11;
    public static final int     ACTIVITY_IN_APP_BILLING          = 12;
    public static final int     ACTIVITY_LICENSE_CHECKER         = 10;

    public static final int     ACTIVITY_RESULT_OK               = 100;
    public static final int     ACTIVITY_RESULT_ERROR            = 101;

    /**
     * The id LicenseCheckerActivity's callback gives its failure dialog and the one its poll loop
     * matches.
     */
    public static final int     DLG_ID_LVL_NG                    = 998;
    public static final int     DLG_ID_TEST                      = 2;
    public static final int     DLG_ID_APP_QUIT                  = 999;
    public static final int     DLG_ID_OBB_COULD_NOT_MOUNT       = 996;
    public static final int     DLG_ID_OBB_COULD_NOT_DOWNLOAD    = 997;
    
    public static final int     DLG_TYPE_OK                      = 0;
    /**
     * The only type for which AlertDialogUtil.Open adds a Cancel button.
     */
    public static final int     DLG_TYPE_OK_CANCEL               = 1;
    
    public static final int     ADMOB_ST_NONE                    = 0;
    public static final int     ADMOB_ST_LOAD_REQUEST            = 1;
    public static final int     ADMOB_ST_LOADING                 = 2;
    public static final int     ADMOB_ST_LOAD_COMPLETE           = 3;
    public static final int     ADMOB_ST_SHOWING                 = 4;

    public static final int     DOWNLOADER_ST_NONE               = 0;
    public static final int     DOWNLOADER_ST_BEGIN              = 1;
    public static final int     DOWNLOADER_ST_END                = 2;
    public static final int     DOWNLOADER_ST_ERROR              = 1000;
    
    public static final int     IAP_NO_RESTORE                   = -1;
    public static final int     IAP_NO_NONE                      = 0;

    public static final int     LANG_TYPE_EN                     = 0;
    public static final int     LANG_TYPE_JA                     = 1;
  
    public static final int     TOUCH_EVENT_BACK                 = 1;
}
