/*
 * Collects device and network identifiers from Android system services, Build constants, a hidden
 * system-properties class reached by reflection, and /proc/cpuinfo, and returns each one as a
 * String or int. Each getter queries the platform again on every call, stores the value in its
 * matching instance field and then returns it. Every getter except the Build and SDK ones reaches
 * the platform through MyApplication.getAppContext(), so that context must exist before they run.
 * PrintDiviceInfo calls every getter once and writes all the results to Logcat as a single
 * message.
 */
package com.nordeno.glwzry.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nordeno.glwzry.application.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Holds one field per value it reports, and each field is overwritten by its getter on every call,
 * so an instance is not meant to be shared across threads.
 */
public class DiviceUtils {
	//设备ID，MAC，SSID，BSSID
	private String android_Id, mac, ssid, bssid;
	//设备固件信息
	private String version, fingerPrint, baseBand;
	private int vesion_code;
	//厂商，型号，产品，硬件，分辨率，CPU平台，CPU平台2，CPU名称
	private String manuFacturer, model, product, hardware, quality, cpu_abi, cpu_abi2, cpuName;
	//屏幕密度
	private int densityDpi;
	//手机IMEI，电话号码，SIM卡的IMSI，SIM卡卡序列号，SIM卡国家代码，SIM卡运营商代码，SIM卡运营商名称;归属国家代码，网络运营商代码,网络运营商名称
	private String ImeI, phone, ImsI, simSerialNum, simCountryISO, simOperatorCode, simOperatorName, networkCountryIso, networkOperator,networkOperatorName;
    //电话类型，SIM卡状态
    private int phoneType, simState;

	/**
	 * 设备ID
	 */
	public String getDiviceId() {
		// Queried fresh on each call; the field is only a copy of the last result.
		android_Id = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_Id;
	}

    /**
     * MAC地址
     */
	public String getMac(){
		try {
			// Walks every network interface the system reports, not only Wi-Fi ones.
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()){
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				byte[] address = networkInterface.getHardwareAddress();
				// Interfaces with no hardware address (such as loopback) are skipped before the
				// name check.
				if (address == null || address.length == 0){
					continue;
				}
				// Only an interface named exactly "wlan0" is used; if none is found, the method
				// returns whatever mac already held, which is null on a first call.
				if (networkInterface.getName().equals("wlan0")){
					StringBuilder builder = new StringBuilder();
					for (byte b : address) {
						// A negative byte is formatted unsigned, so the bytes {0x02, 0xAB} build
						// "02:AB:" before the trailing colon is trimmed.
						builder.append(String.format("%02X:", b));
					}
					//去掉末尾的分隔符
					if (builder.length() > 0){
						builder.deleteCharAt(builder.length() - 1);
					}
					mac = builder.toString();
					break;
				}
			}
		} catch (SocketException e) {
			// On failure the error is only printed, and the earlier value of mac, possibly null,
			// is returned.
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * 获取SSID名称
	 */
	public String getSSid(){
		// WIFI_SERVICE is the static Context constant, reached here through the instance.
		WifiManager wifiManager = (WifiManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Reports the network the device is connected to at the moment of the call.
		ssid = wifiInfo.getSSID();
		return ssid;
	}

	/**
	 * BSSID
	 */
	public String getBssid(){
		WifiManager wifiManager = (WifiManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		bssid = wifiInfo.getBSSID();
		return bssid;
	}

	/**
	 * 版本号
	 */
	public String getVersion(){
		// The user-visible release string, unlike the integer API level from getVesion_code.
		version = android.os.Build.VERSION.RELEASE;
		return version;
	}

	/**
	 * 版本号代号
	 */
	public int getVesion_code (){
		// The integer API level, which suits numeric comparisons.
		vesion_code = Build.VERSION.SDK_INT;
		return vesion_code;
	}

	/**
	 * CPU平台
	 */
	public String getCpu_abi(){
		cpu_abi = Build.CPU_ABI;
		return cpu_abi;
	}

	/**
	 * CPU平台2
	 */
	public String getCpu_abi2(){
		cpu_abi2 = Build.CPU_ABI2;
		return cpu_abi2;
	}

	/**
	 * 固件指纹
	 */
	public String getFingerPrint(){
		fingerPrint = Build.FINGERPRINT;
		return fingerPrint;
	}

	/**
	 * 设备厂商
	 */
	public String getManuFacturer(){
		manuFacturer = Build.MANUFACTURER;
		return manuFacturer;
	}

	/**
	 * 设备型号
	 */
	public String getModel(){
		model = Build.MODEL;
		return model;
	}

	/**
	 * 设备产品
	 */
	public String  getProduct(){
		product = Build.PRODUCT;
		return product;
	}

	/**
	 * 硬件
	 */
	public String getHardware(){
		hardware = Build.HARDWARE;
		return hardware;
	}

	/**
	 * 获取屏幕分辨率
	 */
	public String getQuality(){
		//获取当前应用，屏幕显示信息
		DisplayMetrics displayMetrics = MyApplication.getAppContext().getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		// Joins the width and height in that order, e.g. 1080 and 1920 give "1080x1920".
		quality = widthPixels +"x"+heightPixels;
		return quality;
	}

	/**
	 * 获取屏幕密度
	 */
	public int getDensityDpi(){
		//获取当前应用，屏幕显示信息
		DisplayMetrics displayMetrics = MyApplication.getAppContext().getResources().getDisplayMetrics();
		// Raw dots-per-inch value from the same display metrics that getQuality uses.
		densityDpi = displayMetrics.densityDpi;
		return densityDpi;
	}

	/**
	 * 获取设备基带
	 */
	public String getBaseBand(){
		try {
			// The class is loaded by name at run time, so any failure to find or call it ends in
			// the catch blocks below.
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Object instance = clazz.newInstance();
			Method getMethod = clazz.getMethod("get", String.class, String.class);
			// Reads the "gsm.version.baseband" property, passing "no message" as the default value
			// argument.
			Object result = getMethod.invoke(instance, "gsm.version.baseband", "no message");
			baseBand = (String) result;
			return baseBand;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Every caught exception leads here, so callers get null rather than an exception.
		return null;
	}


	/**
	 * 获取设备CPU_NAME
	 */
	public String getCpuName(){
		File file = new File("/proc/cpuinfo");
		if (!file.exists()){
			file.mkdirs();
		}
		// Try-with-resources closes the reader on every path, including the early return inside
		// the loop.
		try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
			String strTmp;
			do {
				strTmp = bufferedReader.readLine();
				if (strTmp== null){
					// The end of the file was reached with no match.
					return null;
				}
				// Takes the first line that contains "Hardware" anywhere.
				if (strTmp.contains("Hardware")){
					// Keeps everything after the first colon, including leading whitespace:
					// "Hardware\t: X" gives " X"; a line with no colon gives indexOf -1, so the
					// whole line is kept.
					cpuName = strTmp.substring(strTmp.indexOf(':') + 1);
					break;
				}
			}while (true);
			return cpuName;
		} catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取IMEI
	 */
	public String getImeI(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		// No exception is caught in this or the following telephony getters, so any exception
		// thrown by TelephonyManager reaches the caller, including PrintDiviceInfo.
		ImeI = tm.getDeviceId();
		return ImeI;
	}

	public String getPhone(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		// Returns the stored line-1 number, which may be absent on the SIM.
		phone = tm.getLine1Number();
		return phone;
	}

	public String getImsI(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		ImsI = tm.getSubscriberId();
		return ImsI;
	}

	public String getSimSerialNum(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		simSerialNum = tm.getSimSerialNumber();
		return simSerialNum;
	}

	public String getSimCountryISO(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		simCountryISO = tm.getSimCountryIso();
		return simCountryISO;
	}

	public String getSimOperatorCode (){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		// Returns the SIM operator's numeric code, its country code followed by its network code.
		simOperatorCode = tm.getSimOperator();
		return simOperatorCode;
	}

	public String getSimOperatorName(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		simOperatorName = tm.getSimOperatorName();
		return simOperatorName;
	}

	public String getNetworkCountryIso(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		networkCountryIso = tm.getNetworkCountryIso();
		return networkCountryIso;
	}

	public String getNetworkOperator(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		// The operator code of the network currently registered, which can differ from the SIM's
		// own code while roaming.
		networkOperator = tm.getNetworkOperator();
		return networkOperator;
	}

	public String getNetworkOperatorName() {
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		networkOperatorName = tm.getNetworkOperatorName();
		return networkOperatorName;
	}

	/**
	 * 得到电话类型
	 */
	public int getPhoneType() {
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		// An int constant from TelephonyManager, not a text name.
		phoneType = tm.getPhoneType();
		return phoneType;
	}

	/**
	 * 得到SIM状态
	 */
	public int getSimState() {
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(MyApplication.getAppContext().TELEPHONY_SERVICE);
		// Also a TelephonyManager int constant, read on each call.
		simState = tm.getSimState();
		return simState;
	}


	/**
	 * 打印设备信息到Logcat中
	 */
	public void PrintDiviceInfo() {
		// The locals shadow the fields of the same name; each getter still writes its own field as
		// a side effect.
		String android_Id = "\nandroid_Id=" + getDiviceId();
		String mac = "\nmac=" + getMac();
		String ssid = "\nssid=" + getSSid();
		String bssid = "\nbssid=" + getBssid();
		String version = "\nversion=" + getVersion();
		String version_code = "\nversion_code=" + getVesion_code();
		String cpu_abi = "\ncpu_abi=" + getCpu_abi();
		String cpu_abi2 = "\ncpu_abi2=" + getCpu_abi2();
		String fingerPrint = "\nfingerprint=" + getFingerPrint();
		String manuFacturer = "\nmanufacturer=" + getManuFacturer();
		String model = "\nmodel=" + getModel();
		String product = "\nproduct=" + getProduct();
		String hardware = "\nhardware=" + getHardware();
		String quality = "\nquality=" + getQuality();
		String densityDPI = "\ndnsityDpi=" + getDensityDpi();
		String baseBand = "\nbaseband=" + getBaseBand();
		String cpuName = "\ncpuName=" + getCpuName();
		String imei = "\nimei=" + getImeI();
		String phone = "\nphone=" + getPhone();
		String imsi = "\nimsi=" + getImsI();
		String simSerialNum = "\nsimSerialNum=" + getSimSerialNum();
		String simCountryIso = "\nsimCountryIso=" + getSimCountryISO();
		String simOperatorCode = "\nsimOperatorCode=" + getSimOperatorCode();
		String simOperatorName = "\nsimOperatorName=" + getSimOperatorName();
		String networkCountryIso = "\nnetworkCountryIso=" + getNetworkCountryIso();
		String networkOperator = "\nnetworkOperator=" + getNetworkOperator();
		// These last three labels have no "=", so output reads like "\nphoneType1".
		String networkOperatorName = "\nnetworkOperatorName" + getNetworkOperatorName();
		String phoneType = "\nphoneType" + getPhoneType();
		String simState = "\nsimState" + getSimState();
		// Logs all values at error level under the tag "DIVICE"; string concatenation turns null
		// results into the text "null".
		Log.e("DIVICE", android_Id+mac+ssid+bssid+version+version_code+cpu_abi+cpu_abi2+fingerPrint+manuFacturer+model+product+hardware+quality+densityDPI+baseBand+cpuName+imei
				+phone+imsi+simSerialNum + simCountryIso + simOperatorCode +simOperatorName+networkCountryIso+networkOperator+networkOperatorName+phoneType+simState);
	}


}
