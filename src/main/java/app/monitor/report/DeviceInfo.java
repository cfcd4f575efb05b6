/*
 * Holds the common device, app, network, location and user parameters attached to each report,
 * kept as one lazily built shared instance. getInstance reads every value from the statistics
 * service's key-value store on its first call. After that it only rereads the public IP while it
 * is still empty, and replaces the access mode on each call; refreshLocation and refreshUser
 * reread their groups of keys on demand. Values leave the class as a key-value map, a labelled log
 * string or a pipe-separated line whose field order matters. The store must be populated before
 * the first getInstance call, since most fields are never reread.
 */
package app.monitor.report;

import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import app.stats.task.StatisticsService;
import analytics.util.KeyValueStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报接口的公共参数
 */
public class DeviceInfo implements Cloneable {
    /**
     * Shared instance returned by getInstance; it is null until the first call and is then reused
     * and updated in place, so every holder of it sees later refreshes.
     */
    public static DeviceInfo instance;
    /**
     * appkey
     */
    public String appKey;
    /**
     * 应用软件版本
     */
    public String appVersion;
    /**
     * 客户端类型
     */
    public String clientType;
    /**
     * 厂商
     */
    public String producerName;
    /**
     * Android版本
     */
    public String clientOsVersion;
    /**
     * 设备型号
     */
    public String deviceType;
    /**
     * 设备唯一编码
     */
    public String deviceToken;
    /**
     * 公网出口IP
     */
    public String ip;
    /**
     * 所在省份
     */
    public String province;

    /**
     * 城市
     */
    public String city;
    /**
     * 接入方式
     */
    public String accessMode;
    /**
     * 运营商
     */
    public String operator;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 应用渠道
     */
    public String channel;
    /**
     * SDK版本
     */
    public String sdkVersion;
    /**
     * 地区码
     */
    public String locationCode;
    /**
     * 分辩率
     */
    public String resolution;
    /**
     * 应用名称
     */
    public String appName;
    /**
     * 应用版本
     */
    public String versionCode;
    /**
     * Android包名
     */
    public String packageName;
    /**
     * osVersion is filled from the stored operating system name and isRoot from the stored root
     * flag; both stay strings, not parsed values.
     */
    public String osVersion;
    public String isRoot;
    /**
     * API Level
     */
    public String apiLevel;

    /**
     * 经度
     */
    public String longitude;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 国家
     */
    public String country;
    /**
     * 街道
     */
    public String street;
    /**
     * 用户级别
     */
    public String userLevel;
    /**
     * 是否超级管理员
     */
    public String isSuper;
    /**
     * 是否app打开
     */
    public String isAppLaunch;

    /**
     * Leaves every field null, so toString and toDescription print the text null for each value
     * until the fields are assigned.
     */
    public DeviceInfo() {
    }

    //从数据存储中读取应用和设备信息
    public static DeviceInfo getInstance() {
        // On the first call this takes the class lock, checks instance again and builds it from
        // the store, with any missing key read as an empty string; later calls skip construction
        // and take the else branch below.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    KeyValueStore store = StatisticsService.getInstance().getDataStore();
                    String appKey = store.getValue("sysAppKey", "");
                    // appVersion is the stored version name with the sub-version suffix appended,
                    // for example "2.4.0" followed by whatever getSubVersion returns; an empty
                    // stored name leaves only the suffix.
                    String appVersion = new StringBuilder().append(store.getValue("sysAppVersionName", ""))
                            .append(CloudytraceStatisticsProcessor.getSubVersion()).toString();
                    String versionCode = store.getValue("sysAppVersionCode", "");
                    String packageName = store.getValue("sysPackageName", "");
                    String clientType = store.getValue("sysDeviceType", "");
                    String producerName = store.getValue("sysDeviceManufacturer", "");
                    String clientOsVersion = store.getValue("sysDeviceSDK", "");
                    String deviceType = store.getValue("sysDeviceModel", "");
                    String deviceToken = store.getValue("sysDeviceID", "");
                    String ip = store.getValue("publicIP", "");
                    String accessMode = store.getValue("sysConnectType", "");
                    String operator = store.getValue("sysNetworkProvider", "");
                    String channel = store.getValue("sysAppChannel", "");
                    String resolution = store.getValue("sysDeviceResolution", "");
                    String appName = store.getValue("sysAppName", "");
                    String osVersion = store.getValue("sysOperatingSystemName", "");
                    String isRoot = store.getValue("sysDeviceRoot", "");
                    String apiLevel = store.getValue("sysDeviceApiLevel", "");
                    String sdkVersion = store.getValue("sysCloudTraceVersion", "");
                    String province = store.getValue("locationProvince", "");
                    String city = store.getValue("locationCity", "");
                    String longitude = store.getValue("longitude", "");
                    String latitude = store.getValue("latitude", "");
                    String country = store.getValue("locationCountry", "");
                    String street = store.getValue("locationStreet", "");
                    String locationCode = store.getValue("locationCode", "");
                    String userId = store.getValue("userId", "");
                    String userLevel = store.getValue("userLevel", "");
                    String isSuper = store.getValue("isSuper", "");
                    // The arguments are positional and all strings, so this list must follow the
                    // constructor's parameter order exactly; isAppLaunch starts as "0", and
                    // accessMode comes from the stored connect type only on this first build.
                    instance = new DeviceInfo(appKey, appVersion, clientType, producerName, clientOsVersion,
                            deviceType, deviceToken, ip, province, city, accessMode, operator, userId, channel,
                            sdkVersion, locationCode, resolution, appName, versionCode, packageName, osVersion,
                            isRoot, apiLevel, longitude, latitude, country, street, userLevel, isSuper, "0");
                }
            }
        } else {
            // On later calls an IP that is still empty is reread from the store, and the access
            // mode is replaced on each call with the network type queried live from the device,
            // overwriting the stored connect type used at construction.
            if (TextUtils.isEmpty(instance.ip)) {
                instance.ip = StatisticsService.getInstance().getDataStore().getValue("publicIP", "");
            }

            //实时获取接入方式
            instance.accessMode = app.telemetry.core.DeviceUtils.getNetworkType(StatisticsService.appContext);
        }

        return instance;
    }

    /**
     * 转换为Map对像
     *
     * @return
     */
    public Map<String, String> toMap() {

        // Builds a new map on each call. Three keys differ from the field names: appKey goes out
        // as appId, clientOsVersion as clientOSVersion and osVersion as OSVersion. Null fields are
        // kept as null values, since HashMap accepts them.
        Map<String, String> map = new HashMap<>();
        map.put("appId", appKey);
        map.put("appVersion", appVersion);
        map.put("clientType", clientType);
        map.put("producerName", producerName);
        map.put("clientOSVersion", clientOsVersion);
        map.put("deviceType", deviceType);
        map.put("deviceToken", deviceToken);
        map.put("ip", ip);
        map.put("province", province);
        map.put("city", city);
        map.put("accessMode", accessMode);
        map.put("operator", operator);
        map.put("userId", userId);
        map.put("channel", channel);
        map.put("sdkVersion", sdkVersion);
        map.put("locationCode", locationCode);
        map.put("resolution", resolution);
        map.put("appName", appName);
        map.put("versionCode", versionCode);
        map.put("packageName", packageName);

        map.put("OSVersion", osVersion);
        map.put("isRoot", isRoot);
        map.put("apiLevel", apiLevel);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("country", country);
        map.put("street", street);
        map.put("userLevel", userLevel);
        map.put("isSuper", isSuper);
        map.put("isAppLaunch", isAppLaunch);
        return map;
    }


    /**
     * Labelled form for logs. Several labels differ from the field names: deviceToken is printed
     * as deviceId, sdkVersion as jarVersion, clientType as deviceType, deviceType as model and
     * osVersion as productName.
     */
    public String toDescription() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("{");
        sb.append("appKey='").append(appKey).append('\'');
        sb.append(", deviceId='").append(deviceToken).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", jarVersion='").append(sdkVersion).append('\'');
        sb.append(", androidSdkVersion='").append(clientOsVersion).append('\'');
        sb.append(", ip='").append(ip).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append(", version='").append(appVersion).append('\'');
        sb.append(", deviceType='").append(clientType).append('\'');
        sb.append(", factory='").append(producerName).append('\'');
        sb.append(", model='").append(deviceType).append('\'');
        sb.append(", province='").append(province).append('\'');
        sb.append(", connectType='").append(accessMode).append('\'');
        sb.append(", provider='").append(operator).append('\'');
        sb.append(", channel='").append(channel).append('\'');
        sb.append(", locationCode='").append(locationCode).append('\'');
        sb.append(", resolution='").append(resolution).append('\'');
        sb.append(", appName='").append(appName).append('\'');
        sb.append(", versionCode='").append(versionCode).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", productName='").append(osVersion).append('\'');

        sb.append(", isRoot='").append(isRoot).append('\'');
        sb.append(", apiLevel='").append(apiLevel).append('\'');
        sb.append(", country='").append(country).append('\'');
        sb.append(", street='").append(street).append('\'');
        sb.append(", longitude='").append(longitude).append('\'');
        sb.append(", latitude='").append(latitude).append('\'');
        sb.append(", userLevel='").append(userLevel).append('\'');
        sb.append(", isSuper='").append(isSuper).append('\'');
        sb.append(", isAppLaunch='").append(isAppLaunch).append('\'');
        return sb.append('}').toString();
    }

    /**
     * Rereads the seven location keys into this object and leaves all other fields as they were;
     * called on the shared instance, it updates what every later report sees.
     */
    public void refreshLocation(){
        KeyValueStore store = StatisticsService.getInstance().getDataStore();
        province = store.getValue("locationProvince", "");
        city = store.getValue("locationCity", "");
        longitude = store.getValue("longitude", "");
        latitude = store.getValue("latitude", "");
        country = store.getValue("locationCountry", "");
        street = store.getValue("locationStreet", "");
        locationCode = store.getValue("locationCode", "");
    }

    /**
     * Rereads userId, userLevel and isSuper from the store, with missing keys becoming empty
     * strings.
     */
    public void refreshUser(){
        KeyValueStore store = StatisticsService.getInstance().getDataStore();
        userId = store.getValue("userId", "");
        userLevel = store.getValue("userLevel", "");
        isSuper = store.getValue("isSuper", "");
    }

    /**
     * Joins all 30 fields with 29 pipe separators in the constructor's order, ending with
     * isAppLaunch. Consumers read values by position, so reordering or adding a field shifts every
     * later column. Values are appended as they are, so a pipe inside a value adds a column.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append(appKey).append("|");
        sb.append(appVersion).append("|");
        sb.append(clientType).append("|");
        sb.append(producerName).append("|");
        sb.append(clientOsVersion).append("|");
        sb.append(deviceType).append("|");
        sb.append(deviceToken).append("|");
        sb.append(ip).append("|");
        sb.append(province).append("|");
        sb.append(city).append("|");
        sb.append(accessMode).append("|");
        sb.append(operator).append("|");
        sb.append(userId).append("|");
        sb.append(channel).append("|");
        sb.append(sdkVersion).append("|");
        sb.append(locationCode).append("|");
        sb.append(resolution).append("|");
        sb.append(appName).append("|");
        sb.append(versionCode).append("|");
        sb.append(packageName).append("|");
        sb.append(osVersion).append("|");

        sb.append(isRoot).append("|");
        sb.append(apiLevel).append("|");
        sb.append(longitude).append("|");
        sb.append(latitude).append("|");
        sb.append(country).append("|");
        sb.append(street).append("|");
        sb.append(userLevel).append("|");
        sb.append(isSuper).append("|");
        sb.append(isAppLaunch);

        return sb.toString();
    }

    /**
     * Assigns the 30 positional strings to the fields of the same names; since every parameter is
     * a String, swapped arguments compile without error.
     */
    public DeviceInfo(String appKey,
                      String appVersion,
                      String clientType,
                      String producerName,
                      String clientOsVersion,

                      String deviceType,
                      String deviceToken,
                      String ip,
                      String province,
                      String city,

                      String accessMode,
                      String operator,
                      String userId,
                      String channel,
                      String sdkVersion,

                      String locationCode,
                      String resolution,
                      String appName,

                      String versionCode,
                      String packageName,
                      String osVersion,
                      String isRoot,
                      String apiLevel,
                      String longitude,

                      String latitude,
                      String country,
                      String street,
                      String userLevel,
                      String isSuper,
                      String isAppLaunch) {

        this.appKey = appKey;
        this.appVersion = appVersion;
        this.clientType = clientType;
        this.producerName = producerName;
        this.clientOsVersion = clientOsVersion;

        this.deviceType = deviceType;
        this.deviceToken = deviceToken;
        this.ip = ip;
        this.province = province;
        this.city = city;

        this.accessMode = accessMode;
        this.operator = operator;
        this.userId = userId;
        this.channel = channel;
        this.sdkVersion = sdkVersion;

        this.locationCode = locationCode;
        this.resolution = resolution;
        this.appName = appName;

        this.versionCode = versionCode;
        this.packageName = packageName;
        this.osVersion = osVersion;
        this.isRoot = isRoot;
        this.apiLevel = apiLevel;
        this.longitude = longitude;

        this.latitude = latitude;
        this.country = country;
        this.street = street;
        this.userLevel = userLevel;
        this.isSuper = isSuper;
        this.isAppLaunch = isAppLaunch;

    }


    /**
     * Returns a field-by-field copy from Object.clone; because every field is an immutable String,
     * later in-place refreshes of the shared instance do not reach the copy. If cloning throws,
     * the error is logged and this same object is returned instead of a copy.
     */
    @Override
    public DeviceInfo clone() {
        DeviceInfo obj = null;
        try {
            obj = (DeviceInfo) super.clone();
        } catch (Throwable e) {
            MapUtils.logError(e);
            obj = this;
        }
        return obj;
    }
}
