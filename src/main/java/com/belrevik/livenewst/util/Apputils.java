/*
 * Holds the server endpoint path templates, preference key names and process-wide selection state,
 * plus helpers for a screen wake lock and a blocking progress dialog. Endpoint strings are
 * relative paths carrying angle-bracket tokens such as <mid> or <sdt>, which nothing in this class
 * fills in. saveUser() loads a page prefix from default shared preferences into selectuser, and
 * AllUrl() then rewrites most endpoint fields with that prefix, so the two must run in that order
 * for the prefix to take effect. All members are static, so every value is shared for the life of
 * the process.
 */
package com.belrevik.livenewst.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;

import java.util.ArrayList;
import java.util.List;

public class Apputils {

    static {
        // Runs once, when the class is first initialized, and logs an empty message at error level
        // under the tag "Apputils ".
        Log.e("Apputils ", "");
    }

    public static final String CLIENT_NAME="belrevik1new";
    /**
     * An absolute base with no trailing slash, unlike serverurl1 and serverurl2, so joining it to
     * one of the relative endpoint paths below needs a separator in between.
     */
    public static final String SERVER_URL= "http://fcmlight.tracker.example";
    /**
     * Endpoint fields are non-final because AllUrl() reassigns most of them; until it runs they
     * hold these defaults, which target either the "...new.jsp" page or the page without that
     * suffix.
     */
    public static String getAllRequestIdByMid_URL="getandrojsonforsaharshnew.jsp?opr=getAllRequestIdByMid&mid=<mid>";
    public static String getAllRequestIdByMid_URL2="getandrojsonforsaharsh.jsp?opr=getAllRequestIdByMid&mid=<mid>";
    /**
     * Login_Url_Subuser is not reassigned by AllUrl(), so it keeps this page name whatever prefix
     * is chosen.
     */
    public static String Login_Url_Subuser="getandrojsonforsaharshsubnew.jsp?opr=andro_login&uid=<usrnm>&passwd=<pwd>";
    public static String OVERSTAYLIST_Url="getandrojsonforsaharshnew.jsp?opr=getOverStayDevice&mid=<mid>";
    public static String ALLOVERSTAYLIST_Url="getandrojsonforsaharshnew.jsp?opr=getOverStayAlert&mid=<md>";
    public static String ADDOVERSTAYLIST_Url="getandrojsonforsaharshnew.jsp?opr=addOverStayAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&time=<time>";
    public static String UPDATEOVERSTAYLIST_Url="getandrojsonforsaharshnew.jsp?opr=updateOverStayAlert&mNmber=<mNmber>&email=<email>&srno=<srno>";
    public static String DELETEOVERSTAYLIST_Url="getandrojsonforsaharshnew.jsp?opr=deleteOverStayAlertdata&srno=<srno>";

    /**
     * The _2 fields mirror the fields above but on the other page; once AllUrl() runs, each _2
     * field holds the same string as its partner, for example prefix "abc" gives
     * "abc.jsp?opr=getOverStayDevice&mid=<mid>" for both OVERSTAYLIST_Url and OVERSTAYLIST_Url_2.
     */
    public static String OVERSTAYLIST_Url_2="getandrojsonforsaharsh.jsp?opr=getOverStayDevice&mid=<mid>";
    public static String ALLOVERSTAYLIST_Url_2="getandrojsonforsaharsh.jsp?opr=getOverStayAlert&mid=<md>";
    public static String ADDOVERSTAYLIST_Url_2="getandrojsonforsaharsh.jsp?opr=addOverStayAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&time=<time>";
    public static String UPDATEOVERSTAYLIST_Url_2="getandrojsonforsaharsh.jsp?opr=updateOverStayAlert&mNmber=<mNmber>&email=<email>&srno=<srno>";
    public static String DELETEOVERSTAYLIST_Url_2="getandrojsonforsaharsh.jsp?opr=deleteOverStayAlertdata&srno=<srno>";
    public static String GETDIGITALINPUTLIST_Url="getandrojsonforsaharshnew.jsp?opr=getDigitalInputsName&did=<did>";
    public static String ALLDIGITALLIST_Url="getandrojsonforsaharshnew.jsp?opr=getDigitalInputAlertdata&mid=<md>";
    public static String UPDATEDIGITALLIST_Url="getandrojsonforsaharshnew.jsp?opr=updateDigitalInputAlertdata&mNmber=<mNmber>&email=<email>&srno=<srno>";
    public static String DELETEDIGITALLIST_Url="getandrojsonforsaharshnew.jsp?opr=deleteDigitalInputAlertdata&srno=<srno>";
    public static String ADDDIGITALLIST_Url="getandrojsonforsaharshnew.jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>";
    /**
     * Same operation as ADDDIGITALLIST_Url with two extra tokens, <diginame> and <digiId>.
     */
    public static String ADDDIGITALLISTNew_Url="getandrojsonforsaharshnew.jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>&diginame=<diginame>&digiId=<digiId>";
    public static String GETDIGITALINPUTLIST_Url_2="getandrojsonforsaharsh.jsp?opr=getDigitalInputsName&did=<did>";
    public static String ALLDIGITALLIST_Url_2="getandrojsonforsaharsh.jsp?opr=getDigitalInputAlertdata&mid=<md>";
    public static String UPDATEDIGITALLIST_Url_2="getandrojsonforsaharsh.jsp?opr=updateDigitalInputAlertdata&mNmber=<mNmber>&email=<email>&srno=<srno>";
    public static String DELETEDIGITALLIST_Url_2="getandrojsonforsaharsh.jsp?opr=deleteDigitalInputAlertdata&srno=<srno>";
    public static String ADDDIGITALLIST_Url_2="getandrojsonforsaharsh.jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>";
    public static String ADDDIGITALLISTNew_Url_2="getandrojsonforsaharsh.jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>&diginame=<diginame>&digiId=<digiId>";
    public static String ALLMAXLIST_Url="getandrojsonforsaharshnew.jsp?opr=getmaxalertlist&mid=<md>";
    public static String ADDMAXLIST_Url="getandrojsonforsaharshnew.jsp?opr=addMaxSpeedAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&timediff=<time>&speedlimit=<speedlimit>";
    public static String MAXLIST_Url="getandrojsonforsaharshnew.jsp?opr=getMaxSpeedDevice&mid=<mid>";
    public static String UPDATEMAXLIST_Url="getandrojsonforsaharshnew.jsp?opr=updateMaxSpeedAlert&slimit=<slimit>&mNmber=<mNmber>&email=<email>&srno=<srno>";
    public static String DELETEMAXLIST_Url="getandrojsonforsaharshnew.jsp?opr=deleteMaxSpeedAlert&srno=<srno>";
    public static String MINTAINVIEWLIST_Url="getandrojsonforsaharshnew.jsp?opr=maintainanceView&mid=<md>";
    public static String EXPIREDLIST_Url="getandrojsonforsaharshnew.jsp?opr=maintainanceExpired&mid=<md>";

    public static String ALLMAXLIST_Url_2="getandrojsonforsaharsh.jsp?opr=getmaxalertlist&mid=<md>";
    public static String ADDMAXLIST_Url_2="getandrojsonforsaharsh.jsp?opr=addMaxSpeedAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&timediff=<time>&speedlimit=<speedlimit>";
    public static String MAXLIST_Url_2="getandrojsonforsaharsh.jsp?opr=getMaxSpeedDevice&mid=<mid>";
    public static String UPDATEMAXLIST_Url_2="getandrojsonforsaharsh.jsp?opr=updateMaxSpeedAlert&slimit=<slimit>&mNmber=<mNmber>&email=<email>&srno=<srno>";
    public static String DELETEMAXLIST_Url_2="getandrojsonforsaharsh.jsp?opr=deleteMaxSpeedAlert&srno=<srno>";
    public static String MINTAINVIEWLIST_Url_2="getandrojsonforsaharsh.jsp?opr=maintainanceView&mid=<md>";
    public static String EXPIREDLIST_Url_2="getandrojsonforsaharsh.jsp?opr=maintainanceExpired&mid=<md>";
    /**
     * A controller path rather than a .jsp page, so AllUrl() reassigns it to this same value
     * instead of prefixing it.
     */
    public static String ENGINE_URL="EventController?opr=setAndroEvent&devicename=<dnm>&eventvalue=<onoff>";
    public static String Chgpassword_Url="getandrojsonforsaharsh.jsp?opr=forgotpass&user=<usrnm>&mobileNo=<mob>&password=<newpwd>";
    public static String EXPIREVEHLIST_Url="getandrojsonforsaharsh.jsp?opr=expiredevicelist&mid=<md>";
    public static String EXPIREALERT_Url="getandrojsonforsaharsh.jsp?opr=expiredevicelistonlyfirst&mid=<md>";
    /**
     * EXPIREDVEHICLE_Url is left out of AllUrl(), so it stays on this page after the prefix is
     * applied.
     */
    public static String EXPIREDVEHICLE_Url="getandrojsonforsaharsh.jsp?opr=getVehicleByStatusExpired&mid=<md>";
    public static String SHARELINKLOC_Url="getandrojsonforsaharsh.jsp?opr=locsharing&did=<dd>&expiry=<dt>&type=<styp>";
    public static String EXPIRY_Url="getandrojsonforsaharsh.jsp?opr=checkvalidity&mid=<md>";
    public static String Login_Url="getandrojsonforsaharsh.jsp?opr=andro_login&uid=<usrnm>&passwd=<pwd>";
    /**
     * SERVERURL_PREFERENCE and the other *_PREFERENCE constants below are only key names; this
     * class reads none of them except SELECTUSER.
     */
    public static final String SERVERURL_PREFERENCE = "serverurl_pref";
    /**
     * Mutable shared lists; entries persist across screens until some caller clears them, since
     * nothing here resets them.
     */
    public static List<String> selectedReports = new ArrayList<>();
    /**
     * pagepos and pageposfromback start at 0 and are never changed by this class.
     */
    public static int pagepos = 0;
    public static int pageposfromback = 0;
    public static List<String> selectedDevList = new ArrayList<>();
    /**
     * A list of positions kept beside selectedDevList; this class does nothing to keep the two the
     * same length.
     */
    public static List<Integer> selecDevPosition = new ArrayList<>();
    public static List<ModelClassDeviceNameAll> alldevicelist = new ArrayList<>();
    /**
     * addMaintainance_Url, complaintype_list, addcomplaint_Url, complainhistory_Url, addtype and
     * getimagetype_list are never reassigned by AllUrl(), so they keep these fixed paths.
     */
    public static String addMaintainance_Url="getandrojsonforsaharsh.jsp?opr=addMaintainance&did=<did>&mid=<mid>&maintainanceId=<maintainanceId>&expiry=<expiry>&remarks=<remarks>";
    public static String Validation_Url1 = "ValidatyController?opr=checkValidaty&managerId=<mid>";
    public static String vehiclelist_status="getandrojsonforsaharsh.jsp?opr=getstatus&mid=<mid>";
    public static String getdevice_name_all="getandrojsonforsaharsh.jsp?opr=getdevicelistByMid&mid=<mid>";
    public static String device_list="getandrojsonforsaharsh.jsp?opr=getVehileByMid&mid=<mid>";
    public static String deviceParking_list="getandrojsonforsaharsh.jsp?opr=getVehileByMidParking&mid=<mid>";
    public static String moving_car_list="getandrojsonforsaharsh.jsp?opr=getVehicleByStatus&mid=<mid>&status=moving";
    public static String stop_car_list="getandrojsonforsaharsh.jsp?opr=getVehicleByStatus&mid=<mid>&status=stop";
    public static String ideal_car_list="getandrojsonforsaharsh.jsp?opr=getVehicleByStatus&mid=<mid>&status=ideal";
    public static String dead_car_list="getandrojsonforsaharsh.jsp?opr=getVehicleByStatus&mid=<mid>&status=dead";
    public static String single_did_list="getandrojsonforsaharsh.jsp?opr=getVehicleBydeviceid&did=<dd>";
    public static String single_didaddress_list="getandrojsonforsaharsh.jsp?opr=getlocbydid&did=<dd>";
    public static String single_didaddress_listlatlng="getandrojsonforsaharsh.jsp?opr=getlocbylat&did=<dd>&lat=<lt>&lang=<lg>";
    public static String playback_list="FuelController?opr=androplaybacktracklist&did=<dd>&sdate=<sdt>&edate=<edt>";
    public static String totalkm_list="getandrojsonforsaharsh.jsp?opr=getodaysrunkmbydate&dids=<dd>&sdate=<sdt>&edate=<edt>";
    public static String smsmsg_list="getandrojsonforsaharsh.jsp?opr=getdevicecommandlistbymid&mid=<mid>";
    /**
     * Controller endpoints use "Operation=" as the parameter name, not "opr=".
     */
    public static String complaintype_list="ComplainMasterController?Operation=getComplainType";
    public static String addcomplaint_Url="ComplainMasterController?Operation=addComplain&did=<did>&mid=<mid>&customername=<customername>&complainmsg=<complainmsg>&customercall=<customercall>&complaintype=<complaintype>";
    public static String complainhistory_Url="ComplainMasterController?Operation=getComplainListByMid&&mid=<mid>";
    public static final String STATUS_PREFERENCE="statuspref";
    public static final String DID_PREFERENCE="didpref";
    public static final String MOBILE_PREFERENCE = "mobileno";
    public static final String USER_NAME_PREFERENCE = "username";
    public static final String PASSWORD_PREFERENCE = "password";
    public static final String EXPIRY_PREFERENCE = "expirypref";
    public static final String EXPIRYNEW_PREFERENCE = "expiry_pref";
    public static final String VALIMSG_PREFERENCE = "valimsg_pref";
    public static final String TO_DATE_PREFERENCE = "todtpref";
    public static final String FROM_DATE_PREFERENCE = "frmdtpref";
    public static final String DTYPE_PREFERENCE = "dtyppref";
    public static final String MANAGERID_PREFERENCE = "managerid";
    public static final String UPDATE_PREFERENCE = "update_pref";
    /**
     * stopage_details and stopage_details1 differ only in the operation name, the latter ending in
     * "new".
     */
    public static String stopage_details="getandrojsonforsaharsh.jsp?opr=getstopagereportDetalis&did=<dd>&sdate=<sdt>&edate=<edt>";
    public static String report_name1="getandrojsonforsaharsh.jsp?opr=getReportinfo&mid=<mid>";
    public static String report_summary1="getandrojsonforsaharsh.jsp?opr=getstopagereport&mid=<mid>&sdate=<sdt>&edate=<edt>";
    public static String travel_details1="getandrojsonforsaharsh.jsp?opr=gettravelreportDetails&did=<dd>&sdate=<sdt>&edate=<edt>";
    public static String stopage_details1="getandrojsonforsaharsh.jsp?opr=getstopagereportDetalisnew&did=<dd>&sdate=<sdt>&edate=<edt>";
    public static String stopage_time_did1="getandrojsonforsaharsh.jsp?opr=getstopagetimebydid&did=<dd>&sdate=<sdt>&edate=<edt>";
    /**
     * "%20" is a URL-encoded space, so the server gets each date with a time appended: a <sdt>
     * value X becomes "X%2000:00:00", decoded as X, a space, then 00:00:00, and <edt> gets
     * 23:59:59, making the range cover whole days.
     */
    public static String speed_distance_report1="getandrojsonforsaharsh.jsp?opr=getspeedwisesummaryReport&todate=<edt>%2023:59:59&did=<dids>&fromdate=<sdt>%2000:00:00";
    public static String fleet_summary_report1="getandrojsonforsaharsh.jsp?opr=fleetsummaryreport&fromdate=<sdt>%2000:00:00&todate=<edt>%2023:59:59&did=<dids>";
    public static String speed_monitor_report1="getandrojsonforsaharsh.jsp?opr=getspeedmoniteringReport&todate=<edt>%2023:59:59&deviceid=<did>&speedlimit=<spd>&fromdate=<sdt>%2000:00:00";
    /**
     * This report and the POI and input reports append times without seconds (00:00 and 23:59),
     * unlike the speed and fleet reports above.
     */
    public static String history_report1="getandrojsonforsaharsh.jsp?opr=gethistoryreport&did=<did>&fromdate=<sdt>%2000:00&todate=<edt>%2023:59&interval=<min>";
    public static String poi_list1="getandrojsonforsaharsh.jsp?opr=getpoilistByMid&mid=<mid>";
    /**
     * The token <mtr> sits under the parameter name km; the token is what a caller must replace.
     */
    public static String poi_history_report1="getandrojsonforsaharsh.jsp?opr=poihistoryreport&edate=<edt>%2023:59&did=<did>&sdate=<sdt>%2000:00&poiname=<pnm>&km=<mtr>&mid=<mid>";
    public static String input_list1="getandrojsonforsaharsh.jsp?opr=getdigitalinput&did=<did>";
    public static String input_history_report1="getandrojsonforsaharsh.jsp?opr=getinputhistoryreport&todate=<edt>%2023:59&did=<did>&fromdate=<sdt>%2000:00&ioreport=<ipt>";
    /**
     * addtype targets the "...new.jsp" page and is not rebuilt by AllUrl().
     */
    public static String addtype="getandrojsonforsaharshnew.jsp?opr=saveMtype&mtype=<mtype>";
    public static String getimagetype_list="getandrojsonforsaharsh.jsp?opr=getimagetypelist&did=<did>";
    /**
     * The page prefix read by saveUser(); AllUrl() concatenates it verbatim before ".jsp", so it
     * must be loaded before AllUrl() runs.
     */
    public static String selectuser="";
    /**
     * Preference key under which the page prefix is stored; saveUser() only reads it.
     */
    public static final String SELECTUSER="SelectUSer";
    /**
     * serverurl1 and serverurl2 are alternative absolute bases ending in a slash, so a relative
     * endpoint can be appended directly.
     */
    public static final String serverurl1 = "http://gps.tracker.example/";
    public static final String serverurl2 = "http://gps2.tracker.example/";
    /**
     * Despite the name, this only reads: it loads the stored prefix from the app's default shared
     * preferences into selectuser and writes nothing back.
     */
    public static void saveUser(Activity act) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
            // If the key was never stored, the supplied default is returned, so selectuser is
            // always non-null after this call.
            selectuser= sharedPreferences.getString(SELECTUSER,"");
            Log.e("Apputils...","selectuser..."+selectuser);
        } catch (Exception e) {
            // Any failure while reading preferences also falls back to the same default, so
            // AllUrl() never concatenates a null.
            selectuser = "";
            Log.e("Apputils...","Exception..."+e);
        }
    }

    // Rebuilds the endpoint paths with the page prefix chosen in saveUser()
    public static void AllUrl() {
        // Each assignment replaces the field's reference; any caller that copied an endpoint
        // string before this call still holds the old text, since Java strings are immutable, so
        // callers should read the fields after AllUrl() has run.
        getAllRequestIdByMid_URL=selectuser+".jsp?opr=getAllRequestIdByMid&mid=<mid>";
        getAllRequestIdByMid_URL2=selectuser+".jsp?opr=getAllRequestIdByMid&mid=<mid>";

        OVERSTAYLIST_Url=selectuser+".jsp?opr=getOverStayDevice&mid=<mid>";
        ALLOVERSTAYLIST_Url=selectuser+".jsp?opr=getOverStayAlert&mid=<md>";
        ADDOVERSTAYLIST_Url=selectuser+".jsp?opr=addOverStayAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&time=<time>";
        UPDATEOVERSTAYLIST_Url=selectuser+".jsp?opr=updateOverStayAlert&mNmber=<mNmber>&email=<email>&srno=<srno>";
        DELETEOVERSTAYLIST_Url=selectuser+".jsp?opr=deleteOverStayAlertdata&srno=<srno>";

        OVERSTAYLIST_Url_2=selectuser+".jsp?opr=getOverStayDevice&mid=<mid>";
        ALLOVERSTAYLIST_Url_2=selectuser+".jsp?opr=getOverStayAlert&mid=<md>";
        ADDOVERSTAYLIST_Url_2=selectuser+".jsp?opr=addOverStayAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&time=<time>";
        UPDATEOVERSTAYLIST_Url_2=selectuser+".jsp?opr=updateOverStayAlert&mNmber=<mNmber>&email=<email>&srno=<srno>";
        DELETEOVERSTAYLIST_Url_2=selectuser+".jsp?opr=deleteOverStayAlertdata&srno=<srno>";
        GETDIGITALINPUTLIST_Url=selectuser+".jsp?opr=getDigitalInputsName&did=<did>";
        ALLDIGITALLIST_Url=selectuser+".jsp?opr=getDigitalInputAlertdata&mid=<md>";
        UPDATEDIGITALLIST_Url=selectuser+".jsp?opr=updateDigitalInputAlertdata&mNmber=<mNmber>&email=<email>&srno=<srno>";
        DELETEDIGITALLIST_Url=selectuser+".jsp?opr=deleteDigitalInputAlertdata&srno=<srno>";
        ADDDIGITALLIST_Url=selectuser+".jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>";
        ADDDIGITALLISTNew_Url=selectuser+".jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>&diginame=<diginame>&digiId=<digiId>";
        GETDIGITALINPUTLIST_Url_2=selectuser+".jsp?opr=getDigitalInputsName&did=<did>";
        ALLDIGITALLIST_Url_2=selectuser+".jsp?opr=getDigitalInputAlertdata&mid=<md>";
        UPDATEDIGITALLIST_Url_2=selectuser+".jsp?opr=updateDigitalInputAlertdata&mNmber=<mNmber>&email=<email>&srno=<srno>";
        DELETEDIGITALLIST_Url_2=selectuser+".jsp?opr=deleteDigitalInputAlertdata&srno=<srno>";
        ADDDIGITALLIST_Url_2=selectuser+".jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>";
        ADDDIGITALLISTNew_Url_2=selectuser+".jsp?opr=addDigitalInputAlertdata&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&status=<status>&diginame=<diginame>&digiId=<digiId>";
        ALLMAXLIST_Url=selectuser+".jsp?opr=getmaxalertlist&mid=<md>";
        ADDMAXLIST_Url=selectuser+".jsp?opr=addMaxSpeedAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&timediff=<time>&speedlimit=<speedlimit>";
        MAXLIST_Url=selectuser+".jsp?opr=getMaxSpeedDevice&mid=<mid>";
        UPDATEMAXLIST_Url=selectuser+".jsp?opr=updateMaxSpeedAlert&slimit=<slimit>&mNmber=<mNmber>&email=<email>&srno=<srno>";
        DELETEMAXLIST_Url=selectuser+".jsp?opr=deleteMaxSpeedAlert&srno=<srno>";
        MINTAINVIEWLIST_Url=selectuser+".jsp?opr=maintainanceView&mid=<md>";
        EXPIREDLIST_Url=selectuser+".jsp?opr=maintainanceExpired&mid=<md>";
        ALLMAXLIST_Url_2=selectuser+".jsp?opr=getmaxalertlist&mid=<md>";
        ADDMAXLIST_Url_2=selectuser+".jsp?opr=addMaxSpeedAlert&alertlimit=<alertlimit>&mobileNo=<mobileNo>&email=<email>&deviceid=<deviceid>&timediff=<time>&speedlimit=<speedlimit>";
        MAXLIST_Url_2=selectuser+".jsp?opr=getMaxSpeedDevice&mid=<mid>";
        UPDATEMAXLIST_Url_2=selectuser+".jsp?opr=updateMaxSpeedAlert&slimit=<slimit>&mNmber=<mNmber>&email=<email>&srno=<srno>";
        DELETEMAXLIST_Url_2=selectuser+".jsp?opr=deleteMaxSpeedAlert&srno=<srno>";
        MINTAINVIEWLIST_Url_2=selectuser+".jsp?opr=maintainanceView&mid=<md>";
        EXPIREDLIST_Url_2=selectuser+".jsp?opr=maintainanceExpired&mid=<md>";
        // Reassigned to its initial value; calling AllUrl() leaves this one unchanged whatever the
        // prefix is.
        ENGINE_URL="EventController?opr=setAndroEvent&devicename=<dnm>&eventvalue=<onoff>";
        // EXPIREVEHLIST_Url and EXPIREALERT_Url are rebuilt here, but EXPIREDVEHICLE_Url is not.
        EXPIREVEHLIST_Url=selectuser+".jsp?opr=expiredevicelist&mid=<md>";
        EXPIREALERT_Url=selectuser+".jsp?opr=expiredevicelistonlyfirst&mid=<md>";
        SHARELINKLOC_Url=selectuser+".jsp?opr=locsharing&did=<dd>&expiry=<dt>&type=<styp>";
        EXPIRY_Url=selectuser+".jsp?opr=checkvalidity&mid=<md>";
        Login_Url=selectuser+".jsp?opr=andro_login&uid=<usrnm>&passwd=<pwd>";
        Chgpassword_Url=selectuser+".jsp?opr=forgotpass&user=<usrnm>&mobileNo=<mob>&password=<newpwd>";
        // Like ENGINE_URL, a controller path set back to its declared value.
        Validation_Url1 = "ValidatyController?opr=checkValidaty&managerId=<mid>";
        vehiclelist_status=selectuser+".jsp?opr=getstatus&mid=<mid>";
        getdevice_name_all=selectuser+".jsp?opr=getdevicelistByMid&mid=<mid>";
        device_list=selectuser+".jsp?opr=getVehileByMid&mid=<mid>";
        deviceParking_list=selectuser+".jsp?opr=getVehileByMidParking&mid=<mid>";
        moving_car_list=selectuser+".jsp?opr=getVehicleByStatus&mid=<mid>&status=moving";
        stop_car_list=selectuser+".jsp?opr=getVehicleByStatus&mid=<mid>&status=stop";
        ideal_car_list=selectuser+".jsp?opr=getVehicleByStatus&mid=<mid>&status=ideal";
        dead_car_list=selectuser+".jsp?opr=getVehicleByStatus&mid=<mid>&status=dead";
        single_did_list=selectuser+".jsp?opr=getVehicleBydeviceid&did=<dd>";
        single_didaddress_list=selectuser+".jsp?opr=getlocbydid&did=<dd>";
        single_didaddress_listlatlng=selectuser+".jsp?opr=getlocbylat&did=<dd>&lat=<lt>&lang=<lg>";
        // playback_list is reset to the same controller path; only .jsp endpoints receive the
        // prefix.
        playback_list="FuelController?opr=androplaybacktracklist&did=<dd>&sdate=<sdt>&edate=<edt>";
        totalkm_list=selectuser+".jsp?opr=getodaysrunkmbydate&dids=<dd>&sdate=<sdt>&edate=<edt>";
        smsmsg_list=selectuser+".jsp?opr=getdevicecommandlistbymid&mid=<mid>";
        report_name1=selectuser+".jsp?opr=getReportinfo&mid=<mid>";
        report_summary1=selectuser+".jsp?opr=getstopagereport&mid=<mid>&sdate=<sdt>&edate=<edt>";
        travel_details1=selectuser+".jsp?opr=gettravelreportDetails&did=<dd>&sdate=<sdt>&edate=<edt>";
        stopage_details1=selectuser+".jsp?opr=getstopagereportDetalisnew&did=<dd>&sdate=<sdt>&edate=<edt>";
        stopage_time_did1=selectuser+".jsp?opr=getstopagetimebydid&did=<dd>&sdate=<sdt>&edate=<edt>";
        speed_distance_report1=selectuser+".jsp?opr=getspeedwisesummaryReport&todate=<edt>%2023:59:59&did=<dids>&fromdate=<sdt>%2000:00:00";
        fleet_summary_report1=selectuser+".jsp?opr=fleetsummaryreport&fromdate=<sdt>%2000:00:00&todate=<edt>%2023:59:59&did=<dids>";
        speed_monitor_report1=selectuser+".jsp?opr=getspeedmoniteringReport&todate=<edt>%2023:59:59&deviceid=<did>&speedlimit=<spd>&fromdate=<sdt>%2000:00:00";
        history_report1=selectuser+".jsp?opr=gethistoryreport&did=<did>&fromdate=<sdt>%2000:00&todate=<edt>%2023:59&interval=<min>";
        poi_list1=selectuser+".jsp?opr=getpoilistByMid&mid=<mid>";
        poi_history_report1=selectuser+".jsp?opr=poihistoryreport&edate=<edt>%2023:59&did=<did>&sdate=<sdt>%2000:00&poiname=<pnm>&km=<mtr>&mid=<mid>";
        input_list1=selectuser+".jsp?opr=getdigitalinput&did=<did>";
        input_history_report1=selectuser+".jsp?opr=getinputhistoryreport&todate=<edt>%2023:59&did=<did>&fromdate=<sdt>%2000:00&ioreport=<ipt>";
        // Rebuilt last, but the order of these assignments does not matter because none reads
        // another endpoint field.
        stopage_details=selectuser+".jsp?opr=getstopagereportDetalis&did=<dd>&sdate=<sdt>&edate=<edt>";
    }
    /**
     * The single lock held across calls; acquireWakeLock() and releaseWakeLock() both work on this
     * field, so at most one lock created here is referenced at a time.
     */
    static PowerManager.WakeLock wakeLock;

    public static String TAGW = "WakeLock";

    /**
     * Creates a new lock on each call rather than reusing one: FULL_WAKE_LOCK keeps the screen and
     * keyboard backlight on, ACQUIRE_CAUSES_WAKEUP turns the screen on when it is acquired, and
     * ON_AFTER_RELEASE keeps the screen on briefly after release.
     */
    public static void acquireWakeLock(Context context) {
        try {
            // Releasing the previous lock first stops repeated calls from stacking held locks; if
            // that release throws, the catch below skips creating the new lock.
            if (wakeLock != null) wakeLock.release();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE,
                    TAGW);
            // Acquired with no timeout, so it stays held until releaseWakeLock() or the next
            // acquireWakeLock() call releases it.
            wakeLock.acquire();
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases and forgets the current lock; calling it with no lock held does nothing.
     */
    public static void releaseWakeLock() {
        try {
            // If release() throws, the next line is skipped and the field keeps its reference, so
            // a later acquireWakeLock() will attempt to release it again.
            if (wakeLock != null) wakeLock.release();
            wakeLock = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds and shows a title-less, non-cancelable progress dialog and returns it; back presses
     * and touches outside cannot dismiss it, so the caller must call dismiss() on the returned
     * dialog.
     */
    public static Dialog showDialogProgressBarNew(Context context) {
        final Dialog dialog = new Dialog(context);
        // Window features have to be requested before setContentView(), which is why this step
        // comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // A transparent window background makes only the R.layout.dialog_progress content visible,
        // with no default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_progress);
        if(!dialog.isShowing()){
            // Showing a Dialog needs a window token, so the context passed in should be an
            // Activity rather than the application context.
            dialog.show();
        }
        return dialog;
    }




}
