/*
 * Builds signed request URLs for named server modules, sends them as GET or one of several POST
 * kinds, and gives the response to a result object to parse, optionally through a file cache.
 * execute() is the entry point: it picks the cache or the network, and fetchStream() chooses the
 * HTTP method from requestMode. Every method then goes through buildUrl(), which routes the module
 * name from getUrl() to a server by set membership and appends the shared signed parameters.
 * Subclasses supply the module name, the body (buildBody, buildContent, writeExtra) and extra
 * headers (configureConnection). The connection and cancelled fields are shared with cancel(),
 * which can abort a running request.
 */
package com.android.cheyooh.f.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.config.SecurityConfig;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.result.InfoOnlyResultData;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.SignUtil;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class BaseNetEngine {
    protected final String lineEnd = "\r\n";
    /**
     * Read only by fetchStream: 0 sends GET, 1 a form POST, 3 a JSON POST, 4 a binary POST, and
     * any other value a multipart POST.
     */
    protected int requestMode = 0; // Get
    // 请求参数
    protected String baseUrl;
    /**
     * buildUrl appends this text unchanged at the very end of the URL, so it must begin with "&"
     * and be URL-encoded already.
     */
    protected String extraParams; // httpget的其他参数,比如分页等等，直接缀在URL后
    /**
     * Read only by httpPostMultipart, where a missing or different content-source response header
     * causes a retry.
     */
    protected boolean checkContentSource = true;// 是否检查返回值 content-source

    /**
     * Parses the response stream; execute throws a RuntimeException if this is still null.
     */
    protected BaseResultData resultData = null;

    protected FileCache cache = null;
    /**
     * The cache is used only when this flag is true and cache is non-null; setCache and
     * setUseCache(true) set it, and nothing shown clears it.
     */
    protected boolean useCache = false;
    /**
     * Holds the most recent connection so that cancel(), called from another thread, can
     * disconnect it.
     */
    protected HttpURLConnection connection = null;
    protected HashMap<String, String> requestHeaders;
    /**
     * execute resets this to false at the start and checks it only after a stream is obtained and
     * before parsing.
     */
    protected boolean cancelled = false;// 设置为true，表示请求已经被取消，不需要再处理数据了
    /**
     * Filled on the first getVersionTag call and kept for the life of the process.
     */
    private static String cachedVersionTag = null;

    public BaseNetEngine() {

    }

    /**
     * A null result is replaced by an InfoOnlyResultData for the same URL, so execute never hits
     * its null check with engines built here.
     */
    public BaseNetEngine(String baseUrl, BaseResultData result,
            String extraParams) {
        this.baseUrl = baseUrl;
        if (result == null) {
            this.resultData = new InfoOnlyResultData(baseUrl);
        } else {
            this.resultData = result;
        }
        this.extraParams = extraParams;
    }

    public BaseNetEngine(String baseUrl, String extraParams) {
        this.baseUrl = baseUrl;
        this.resultData = new InfoOnlyResultData(baseUrl);
        this.extraParams = extraParams;
    }

    /**
     * 取得共通参数，缀在请求URL之后；未注册时返回null
     */
    public static String buildCommonParams(Context context, String m) {
        // Without a uid the method returns null; buildUrl concatenates that result directly into
        // the URL.
        String uid = UserInfo.getUid(context);
        if (uid == null) {
            LogUtil.error("BaseNetEngine", "has not auto register..");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        String cityid = "";
        sb.append("&uid=").append(uid);
        // For module names in the city set, a city array with more than 3 entries supplies index 3
        // and a shorter one index 1; for all other modules index 1 is used. If no city is stored,
        // or the chosen entry is empty, the fixed fallback id below is sent.
        String[] cities = CitySettings.loadCity(context);
        if (needsCityParam(m)) {
            if (cities != null) {
                if (cities.length > 3) {
                    cityid = CitySettings.loadCity(context)[3];
                } else {
                    cityid = CitySettings.loadCity(context)[1];
                }
            }
        } else {
            if (cities != null) {
                cityid = CitySettings.loadCity(context)[1];// 所有接口都传citycode
            }
        }
        sb.append("&location_cityid=")
                .append(TextUtils.isEmpty(cityid) ? "095"
                        : cityid);

        String ver = NetworkUtils.getVersionName(context);
        sb.append("&ver=").append(ver);

        String channel = NetworkUtils.getChannel(context);
        String channelEncoded;
        try {
            // Only the parameter value is encoded; the signature below is computed over the raw
            // channel string.
            channelEncoded = URLEncoder.encode(channel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            channelEncoded = channel;
        }
        sb.append("&channel=").append(channelEncoded);

        // key is the signature of uid + sign key + version + raw channel, concatenated in that
        // order with no separators.
        StringBuilder sbKey = new StringBuilder();
        sbKey.append(uid).append(NetworkUtils.getSignKey());
        sbKey.append(ver);
        sbKey.append(channel);
        String key = SignUtil.sign(sbKey.toString(), "utf-8");
        sb.append("&key=").append(key);
        sb.append("&tagversion=").append(getVersionTag(context));

        // The uid is spliced into the middle of the check source before signing; with a
        // 7-character source, mid = 7 / 2 = 3, giving the first 3 characters, then the uid, then
        // the last 4.
        String checkSrc = NetworkUtils.getCheckKeySource(context);
        int mid = checkSrc.length() / 2;
        String varkey = checkSrc.substring(0, mid) + uid
                + checkSrc.substring(mid);
        String checkKey = SignUtil.sign(varkey, "utf-8");
        sb.append("&checkKey").append("=").append(checkKey);
        return sb.toString();
    }

    private static Set<String> serviceNames;
    private static Set<String> adPositionKeys;
    private static Set<String> wzQueryKeys;
    private static Set<String> cpHomeKeys;
    private static Set<String> integralKeys;
    private static HashSet<String> agencyKeys;

    /**
     * The set is filled on the first call and again whenever it is found empty; it decides whether
     * buildCommonParams may take the city id from index 3.
     */
    private static boolean needsCityParam(String m) {
        if (adPositionKeys == null || adPositionKeys.isEmpty()) {
            adPositionKeys = new HashSet<String>();
            adPositionKeys.add("ad_app_startup"); // 启动广告
            adPositionKeys.add("ad_home_banner"); // banner 广告
            adPositionKeys.add("ad_home_text"); // textlink 广告
            adPositionKeys.add("ad_home_icon"); // 图标广告
            adPositionKeys.add("ad_home_bottom"); // 底边广告
            adPositionKeys.add("ad_home_count");
            adPositionKeys.add("ad_toolbox_list"); // 助手广告
            adPositionKeys.add("ad_wz_detail_bottom"); // 违章详情广告
            adPositionKeys.add("ad_home_tabbar_more"); // 更多广告
            adPositionKeys.add("user_center_expand"); // 个人中心广告
        }
        return adPositionKeys.contains(m);
    }

    /**
     * Returns "vb" when the package name ends with "vb", otherwise "va"; because the value is
     * cached, the package name is checked only on the first call.
     */
    public static String getVersionTag(Context context) {
        if (cachedVersionTag == null) {
            cachedVersionTag = "va";
            final String packageName = context.getPackageName();
            if (packageName.endsWith("vb")) {
                cachedVersionTag = "vb";
            }
            LogUtil.info("BaseNetEngine", "Tamsin_ CHEYOOH_VERSION = "
                    + cachedVersionTag);
        }
        return cachedVersionTag;
    }

    /**
     * Same parameters and signatures as buildCommonParams, except that the city id always comes
     * from index 1, whatever the module.
     */
    public static String buildBaseParams(Context context) {
        String uid = UserInfo.getUid(context);
        if (uid == null) {
            LogUtil.error("BaseNetEngine", "has not auto register..");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        String cityid = "";
        sb.append("&uid=").append(uid);

        String[] cities = CitySettings.loadCity(context);
        if (cities != null) {
            cityid = CitySettings.loadCity(context)[1];// 所有接口都传citycode
        }
        sb.append("&location_cityid=")
                .append(TextUtils.isEmpty(cityid) ? "095"
                        : cityid);

        String ver = NetworkUtils.getVersionName(context);
        sb.append("&ver=").append(ver);

        String channel = NetworkUtils.getChannel(context);
        String channelEncoded;
        try {
            channelEncoded = URLEncoder.encode(channel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            channelEncoded = channel;
        }
        sb.append("&channel=").append(channelEncoded);

        StringBuilder sbKey = new StringBuilder();
        sbKey.append(uid).append(NetworkUtils.getSignKey());
        sbKey.append(ver);
        sbKey.append(channel);
        String key = SignUtil.sign(sbKey.toString(), "utf-8");
        sb.append("&key=").append(key);
        sb.append("&tagversion=").append(getVersionTag(context));

        String checkSrc = NetworkUtils.getCheckKeySource(context);
        int mid = checkSrc.length() / 2;
        String varkey = checkSrc.substring(0, mid) + uid
                + checkSrc.substring(mid);
        String checkKey = SignUtil.sign(varkey, "utf-8");
        sb.append("&checkKey").append("=").append(checkKey);
        return sb.toString();
    }

    /**
     * Used for requestMode 3 and 4. The content type decides the body: octet-stream writes
     * buildBody(), JSON writes buildContent() as UTF-8, and any other type sends an empty body.
     * Returns null on a non-200 status or on any exception.
     */
    protected InputStream postRequest(Context context, String type) {

        String url = buildUrl(context);
        if (url == null)
            return null;
        InputStream result = null;

        try {
            LogUtil.debug("BaseNetEngine", "httpPost requesturl:" + url);
            URL aURL = new URL(url);
            // 设置连接地址信息
            connection = (HttpURLConnection) aURL.openConnection();

            // Output must be enabled before getOutputStream is called, or writing the body fails.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(40 * 1000);
            connection.setReadTimeout(40 * 1000);

            connection.setRequestMethod("POST");
            // Common headers are set first, then the subclass hook, then the fixed headers, so the
            // fixed values replace any header of the same name set earlier.
            NetworkUtils.addCommonHeaders(connection);
            configureConnection(connection);

            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", type);
            DataOutputStream dos = new DataOutputStream(
                    connection.getOutputStream());
            if ("application/octet-stream".equals(type)) {
                byte[] body = buildBody(context);
                dos.write(body);
            } else if ("application/json".equals(type)) {
                String content = buildContent(context);
                LogUtil.warn("BaseNetEngine", "httpPost content length:" + content.length());
                dos.write(content.getBytes("UTF-8"));
            }
            dos.flush();
            dos.close();
            // Reading the status sends the request and waits for the response, up to the 40-second
            // read timeout.
            int statusCode = connection.getResponseCode();
            if (statusCode == 200) {
                LogUtil.debug("BaseNetEngine", "httpPost statusCode:" + statusCode);
                // 获取二进制流数据，如果是gzip就做处理
                Map<String, String> headers = NetworkUtils
                        .getResponseHeaders(connection);
                result = connection.getInputStream();
                // When the server compressed the body, the stream is wrapped so that callers
                // always read plain bytes.
                String encoding = headers.get("content-encoding");
                if (encoding != null && encoding.indexOf("gzip") >= 0) {
                    LogUtil.debug("BaseNetEngine", "httpPost Gzip Stream");
                    result = new GZIPInputStream(result);
                }

            } else {
                LogUtil.error("BaseNetEngine", "httpPost statusCode error:"
                        + statusCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.warn("BaseNetEngine", "httpPost error:" + e.toString());
            result = null;
        }
        return result;
    }

    /**
     * The returned value is the module name: buildUrl sends it as the m parameter and getServerUrl
     * routes on it. A null value makes every request method return null.
     */
    protected String getUrl() {
        return baseUrl;
    }

    /**
     * 根据业务模块m获取对应的服务器url地址
     */
    protected String getServerUrl(String m) {
        String serverUrl;
        // Each routing set is filled on the first call and again whenever it is found empty.
        if (serviceNames == null || serviceNames.isEmpty()) {
            serviceNames = new HashSet<String>();
            serviceNames.add("ad_app_startup"); // 启动广告
            serviceNames.add("weatherandoil_v3"); // 天气
            serviceNames.add("ad_home_banner"); // banner 广告
            serviceNames.add("ad_home_text"); // textlink 广告
            serviceNames.add("ad_home_icon"); // 图标广告
            serviceNames.add("ad_home_bottom"); // 底边广告
            serviceNames.add("ad_home_count");
            serviceNames.add("ad_toolbox_list"); // 助手广告
            serviceNames.add("ad_wz_detail_bottom"); // 违章详情广告
            serviceNames.add("ad_cpc_statistics");
            serviceNames.add("ad_click_statistics");
            serviceNames.add("car_master"); // 车贷主页
            serviceNames.add("car_master_ad"); // 车贷主页广告
            serviceNames.add("car_brand");// 车贷品牌列表
            serviceNames.add("car_details");// 车辆详情
            serviceNames.add("car_distributor");// 车贷经销商
            serviceNames.add("car_consult_price");
            serviceNames.add("car_images");// 车贷各种图片
            serviceNames.add("car_auto_select");
            serviceNames.add("car_reduce_price");// 车贷降价
            serviceNames.add("car_reduce_price_info");// 车贷降价详情
            serviceNames.add("car_distributor");// 车贷经销商
            serviceNames.add("car_city");// 车贷开通城市
            serviceNames.add("backup_note");
            serviceNames.add("delete_note_v3");
            serviceNames.add("information_home_v3"); // 资讯
            serviceNames.add("information_detail");
            serviceNames.add("info_comments");
            serviceNames.add("user_like");
            serviceNames.add("information_pub_comment_new");
            serviceNames.add("user_collect_add");
            serviceNames.add("user_delete_collect");
            serviceNames.add("information_gallery");
            serviceNames.add("information_pub_comment");
            serviceNames.add("user_thread_list");
            serviceNames.add("child_comments");
            serviceNames.add("info_child_comment");
            serviceNames.add("user_reply_list");
            serviceNames.add("illegal_sort");
            serviceNames.add("near_illegal_road");// 违章路段
            serviceNames.add("near_illegal_point");
            serviceNames.add("carbrand");
            serviceNames.add("channel_stats"); // 渠道统计
            serviceNames.add("ad_home_ads");
            serviceNames.add("ad_home_produce_ads");
            serviceNames.add("ad_financial_ads");// 理财广告
            // v5
            serviceNames.add("ad_home_count_v5");
            serviceNames.add("ad_cpc_statistics_v5");
            serviceNames.add("ad_click_statistics_v5");
        }

        if (wzQueryKeys == null || wzQueryKeys.isEmpty()) {
            wzQueryKeys = new HashSet<String>();
            wzQueryKeys.add("wz_web_query");
            wzQueryKeys.add("wz_query_v5");
            wzQueryKeys.add("wz_city_list_v5");
        }
        if (cpHomeKeys == null || cpHomeKeys.isEmpty()) {
            cpHomeKeys = new HashSet<String>();
            cpHomeKeys.add("cp_home_tab3");
        }
        if (integralKeys == null || integralKeys.isEmpty()) {
            integralKeys = new HashSet<String>();
            integralKeys.add("integer_task_list");
            integralKeys.add("add_integral");
            integralKeys.add("query_integral");
            integralKeys.add("duiba_url");
            // 卡卷： 使用卡卷，查看卡卷列表
            integralKeys.add("html_use_card");
            integralKeys.add("html_usercard_list");
        }

        if (agencyKeys == null || agencyKeys.isEmpty()) {
            agencyKeys = new HashSet<String>();
            agencyKeys.add("wz_agency");
            agencyKeys.add("wz_agency_external");
            agencyKeys.add("submit_agency_order");
            agencyKeys.add("agency_order_list");
            agencyKeys.add("cancel_agency_order");
            agencyKeys.add("refund");
            agencyKeys.add("pay_order_info");
            agencyKeys.add("pay_result");
            agencyKeys.add("cxy_place_order");
            agencyKeys.add("agency_order_retreat");
            agencyKeys.add("app_check_state_ios");
        }

        // Sets are checked in a fixed order: agency, general services, violation query, cp home,
        // integral; any other name goes to the default server. A name present in more than one set
        // is routed by the first match.
        if (agencyKeys.contains(m)) {
            serverUrl = SecurityConfig.getAppUrl();
        } else if (serviceNames.contains(m)) {
            serverUrl = NetworkUtils.getAdServerUrl();
        } else if (wzQueryKeys.contains(m)) {
            serverUrl = NetworkUtils.getWzServerUrl();
        } else if (cpHomeKeys.contains(m)) {
            serverUrl = NetworkUtils.getCpServerUrl();
        } else if (integralKeys.contains(m)) {
            // 卡卷： 使用卡卷，查看卡卷列表
            if ("html_usercard_list".equals(m) || "html_use_card".equals(m)) {
                serverUrl = NetworkUtils.toServer("http://gateway.example/cs-interface-vehicle/service");
            } else {
                serverUrl = NetworkUtils.getIntegralServerUrl();
            }
        } else {
            serverUrl = NetworkUtils.getDefaultUrl();
        }

        return serverUrl;
    }

    /**
     * A null or empty value leaves the URL unchanged, and the value is appended without encoding;
     * for example "S?m=x" with name "p" and value "1" becomes "S?m=x&p=1", while "S" becomes
     * "S?p=1".
     */
    protected String appendParam(String url, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (url.indexOf("?") > 0) {
                url += "&" + name + "=" + value;
            } else {
                url += "?" + name + "=" + value;
            }
        }
        return url;
    }

    /**
     * Hook that writes the multipart parts; httpPostMultipart writes the closing delimiter after
     * it returns.
     */
    protected void writeExtra(Context context, DataOutputStream dos) {
    }

    /**
     * Passing null clears the cache but leaves useCache as it was; execute then uses the network
     * because it also checks cache for null.
     */
    public void setCache(FileCache cache) {
        if (cache != null) {
            useCache = true;
        }
        this.cache = cache;
    }

    /**
     * 派生类继承后，实现具体的逻辑
     */
    protected byte[] buildBody(Context context) {
        // Default for subclasses that do not send a binary body; with it, the write in postRequest
        // throws, the exception is caught and the request returns null.
        return null;
    }

    protected String buildContent(Context context) {
        // Used by both the form POST and the JSON POST; with this default, content.length() throws
        // and the exception handler returns null.
        return null;
    }

    /**
     * Hook called after the common headers and before the fixed per-method headers, for all
     * methods except multipart.
     */
    protected void configureConnection(HttpURLConnection connection) {
    }

    /**
     * Each header value is URL-encoded as UTF-8. The first exception ends the loop, so headers
     * after it are not set. Called only from httpPostForm, and only when requestHeaders is
     * non-null.
     */
    protected void applyHeaders(HttpURLConnection connection) {
        try {
            for (String key : requestHeaders.keySet()) {
                connection.setRequestProperty(key,
                        URLEncoder.encode(requestHeaders.get(key), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passing false does nothing, so an existing cache stays in use.
     */
    public void setUseCache(boolean use) {
        if (use) {
            cache = new FileCache(use);
            useCache = true;
        }
    }

    /**
     * 根据当前对象，构造请求的URL地址
     */
    protected String buildUrl(Context context) {
        // The URL is the routed server, then m, then the common signed parameters, then pageEnter
        // if set, then extraParams; for example server "S" and module "car_brand" give
        // "S?m=car_brand&uid=...&checkKey=...".
        String m = getUrl();
        if (m == null) {
            return null;
        }

        String serverUrl = getServerUrl(m);

        String url;
        // A "?" already in the server address after the first character means m is joined with "&"
        // instead of starting the query.
        if (serverUrl.indexOf("?") > 0)
            url = serverUrl + "&m=" + m;
        else
            url = serverUrl + "?m=" + m;

        url += BaseNetEngine.buildCommonParams(context, m);
        if (!TextUtils.isEmpty(getPageEnter())) {
            url += "&pageEnter=" + getPageEnter();
        }
        if (!TextUtils.isEmpty(extraParams)) {
            url += extraParams;
        }

        LogUtil.info("marlow", "url: " + url);
        return url;
    }

    protected String getPageEnter() {
        // Default empty value, which makes buildUrl leave out the pageEnter parameter.
        return "";
    }

    public void cancel() {
        // Setting the flag before disconnecting means that a stream already returned is not parsed
        // once execute reaches its check.
        cancelled = true;

        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultData != null) {
            // The result object is told too, so its own parsing can see the cancellation.
            resultData.setCancelled(cancelled);
        }
    }

    /**
     * 返回是否获取数据成功，true：获取成功，否则失败<br>
     * 需要在主线程调用时单开一个线程去进行请求，不然会阻塞UI线程
     */
    public boolean execute(Context context) {
        // Blocks on network I/O, so it must run off the UI thread; returns false on any failure,
        // cancellation or parse error.
        boolean result = false;

        // Creates the cache root before any cache file can be written.
        File rootCacheFolder = new File(StoragePaths.cacheDir);
        if (!rootCacheFolder.exists()) {
            rootCacheFolder.mkdirs();
        }
        if (resultData == null)
            throw new RuntimeException(
                    "mResultData is null, you should init it first");

        // Cleared here so that an earlier cancel() does not stop this new run.
        cancelled = false;
        resultData.setCancelled(false);

        try {
            InputStream in = null;
            if (useCache && cache != null) {
                if (cache.isEnabled()) {
                    // By default the cache key is the full request URL, which includes the uid and
                    // signatures.
                    if (cache.getKey() == null) {
                        cache.setKey(buildUrl(context));
                    }

                    // A network stream can be read only once, so the body is buffered in memory,
                    // one copy is written to the cache, and a second copy is parsed.
                    if (cache.isExpired()) {
                        // 删除缓存
                        cache.delete();
                        in = fetchStream(context);
                        // The expired cache has already been deleted, so a failed fetch leaves no
                        // cached copy.
                        if (in == null) {
                            return false;
                        }
                        // 使用两个流来写入于操作
                        ByteArrayOutputStream baos = StreamUtil
                                .readAllBytes(in);
                        cache.writeStream(new ByteArrayInputStream(baos
                                .toByteArray()));
                        in = new ByteArrayInputStream(baos.toByteArray());
                        baos.close();
                    } else {
                        in = cache.openRead();
                    }
                } else {
                    in = fetchStream(context);
                }
            } else {
                in = fetchStream(context);
            }

            // A null stream or a cancelled request skips parsing and leaves result false.
            if (in != null && !cancelled) {
                LogUtil.debug("BaseNetEngine", "parse data..");

                // A body that fails to parse is removed from the cache, so the next run fetches
                // again instead of reusing bad data.
                if (!resultData.parse(in)) {
                    LogUtil.warn("BaseNetEngine", getUrl()
                            + "=> parse XML error...");
                    if (cache != null) {
                        cache.delete();
                    }
                    result = false;
                } else {
                    // The stream is closed only after a successful parse; other paths leave
                    // closing to garbage collection.
                    in.close();
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("BaseNetEngine", "some errors....");
        }

        return result;
    }

    /**
     * 请求成功或者网络解析错误后，可以调用此方法来获取后续数据
     */
    public BaseResultData getResultData() {
        return resultData;
    }

    /**
     * 获取当前对象的缓存对象，如果用户没设置，则返回null，即不使用缓存
     */
    public FileCache getCache() {
        return cache;
    }

    /**
     * Used for requestMode 0. The status code is stored in resultData even when it is not 200, so
     * callers can inspect it after a failure.
     */
    protected InputStream httpGet(Context context) {

        String url = buildUrl(context);
        LogUtil.debug("BaseNetEngine", "httpGet requesturl:" + url);
        if (url == null)
            return null;
        InputStream result = null;

        try {
            URL aURL = new URL(url);

            // 设置连接地址信息
            if (NetworkUtils.isCmwap(context)) {// cmwap
                LogUtil.debug("BaseNetEngine", "use cmwap...");
                // On a cmwap network the connection is opened through NetworkUtils instead of
                // directly from the URL.
                connection = NetworkUtils.openCmwapConnection(url);
            } else {
                connection = (HttpURLConnection) aURL.openConnection();
            }
            connection.setConnectTimeout(40 * 1000);
            connection.setReadTimeout(40 * 1000);
            NetworkUtils.addCommonHeaders(connection);
            configureConnection(connection);
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            // 设置请求方式
            connection.setRequestMethod("GET");

            // This call sends the request; there is no body to write first.
            int statusCode = connection.getResponseCode();
            resultData.statusCode = statusCode;

            if (statusCode != 200) {
                LogUtil.error("BaseNetEngine", "httpGet statusCode error:"
                        + statusCode);
                return null;
            }

            LogUtil.debug("BaseNetEngine", "httpGet statusCode:" + statusCode);

            Map<String, String> headers = NetworkUtils.getResponseHeaders(connection);
            result = connection.getInputStream();
            String encoding = headers.get("content-encoding");
            if (encoding != null && encoding.indexOf("gzip") >= 0) {
                LogUtil.debug("BaseNetEngine", "httpGet Gzip Stream");
                result = new GZIPInputStream(result);
            }
        } catch (Exception e) {
            LogUtil.error("BaseNetEngine", url + "=> httpGet error:"
                    + e.toString());
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Used for requestMode 1: sends buildContent() as a UTF-8 form body, with the optional
     * requestHeaders applied after the subclass hook.
     */
    protected InputStream httpPostForm(Context context) {

        String url = buildUrl(context);
        if (url == null)
            return null;
        InputStream result = null;

        try {
            LogUtil.debug("BaseNetEngine", "httpPost requesturl:" + url);
            URL aURL = new URL(url);
            // 设置连接地址信息
            if (NetworkUtils.isCmwap(context)) {
                connection = NetworkUtils.openCmwapConnection(url);
            } else {
                connection = (HttpURLConnection) aURL.openConnection();
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(40 * 1000);
            connection.setReadTimeout(40 * 1000);

            connection.setRequestMethod("POST");
            NetworkUtils.addCommonHeaders(connection);
            configureConnection(connection);
            // requestHeaders is set by nothing shown, so subclasses must fill it for extra headers
            // to be sent.
            if (requestHeaders != null) {
                applyHeaders(connection);
            }
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            DataOutputStream dos = new DataOutputStream(
                    connection.getOutputStream());

            String content = buildContent(context);
            LogUtil.warn("BaseNetEngine", "httpPost content length:" + content.length());
            dos.write(content.getBytes("UTF-8"));

            dos.flush();
            dos.close();

            int statusCode = connection.getResponseCode();
            if (statusCode == 200) {
                LogUtil.debug("BaseNetEngine", "httpPost statusCode:" + statusCode);

                // 获取二进制流数据，如果是gzip就做处理
                Map<String, String> headers = NetworkUtils
                        .getResponseHeaders(connection);
                result = connection.getInputStream();
                String encoding = headers.get("content-encoding");
                if (encoding != null && encoding.indexOf("gzip") >= 0) {
                    LogUtil.debug("BaseNetEngine", "httpPost Gzip Stream");
                    result = new GZIPInputStream(result);
                }
            } else {
                LogUtil.error("BaseNetEngine", "httpPost statusCode error:"
                        + statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.warn("BaseNetEngine", "httpPost error:" + e.toString());
            result = null;
        }

        return result;
    }

    /**
     * Makes up to 3 attempts, but only a missing or wrong content-source header leads to another
     * attempt, after a 1-second sleep; a non-200 status or any exception returns null at once, and
     * three header mismatches also end in null.
     */
    protected InputStream httpPostMultipart(Context context) {
        String url = buildUrl(context);
        if (url == null)
            return null;

        LogUtil.debug("BaseNetEngine", "httpPostBoundary requesturl:" + url);
        // Holds the full part delimiter: two dashes followed by the boundary declared in the
        // Content-Type header below, so writeExtra can use it as written.
        String BOUNDARY = "------WebKitFormBoundaryMUvOZK7PK9dJE0vy";
        final int retryTimes = 3;
        for (int i = retryTimes; i > 0; i--) {
            try {
                URL aURL = new URL(url);
                // 设置连接地址信息
                if (NetworkUtils.isCmwap(context)) {
                    connection = NetworkUtils.openCmwapConnection(url);
                } else {
                    connection = (HttpURLConnection) aURL.openConnection();
                }
                connection.setConnectTimeout(40 * 1000);
                connection.setReadTimeout(40 * 1000);

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("connection", "keep-alive");
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=----WebKitFormBoundaryMUvOZK7PK9dJE0vy");
                connection.setRequestProperty("Accept-Charset",
                        "GBK,utf-8;q=0.7,*;q=0.3");
                connection.setRequestProperty("Accept-Encoding",
                        "gzip,deflate,sdch");
                connection
                        .setRequestProperty("Accept",
                                "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                connection
                        .setRequestProperty("User-Agent",
                                "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/14.0.835.163 ");

                DataOutputStream dos = new DataOutputStream(
                        connection.getOutputStream());
                // Subclasses write their parts here; the final delimiter plus "--" then closes the
                // multipart body.
                writeExtra(context, dos);

                // 写入结束分隔符
                dos.write((BOUNDARY + "--" + lineEnd).getBytes());

                // The output stream is flushed but not closed before the status code is read.
                dos.flush();
                int statusCode = connection.getResponseCode();
                if (statusCode != 200) {
                    LogUtil.error("BaseNetEngine",
                            "httpPostBoundary statusCode error:" + statusCode);
                    return null;
                }

                Map<String, String> headers = NetworkUtils
                        .getResponseHeaders(connection);
                // Subclasses set checkContentSource to false to accept responses without the
                // expected source header.
                if (checkContentSource) {
                    String contentSource = headers.get("content-source");
                    if (contentSource == null
                            || !contentSource.equals("www.contentsource.example")) {
                        LogUtil.debug("BaseNetEngine",
                                "content-source is error and retry time=" + i);
                        Thread.sleep(1000);
                        continue;
                    }
                }

                // The response stream is returned without being read, so the caller owns it and
                // must close it.
                InputStream imgInput = connection.getInputStream();
                // 获取二进制流数据，如果是gzip就做处理
                String encoding = headers.get("content-encoding");
                if (encoding != null && encoding.indexOf("gzip") >= 0) {
                    LogUtil.debug("BaseNetEngine", "httpPostBoundary Gzip Stream");
                    imgInput = new GZIPInputStream(imgInput);
                }

                return imgInput;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("BaseNetEngine", "httpPostBoundary error:"
                        + e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Deletes the cache file but keeps the cache object and the useCache flag.
     */
    public void clearCache() {
        if (cache != null) {
            cache.delete();
        }
    }

    /**
     * Dispatches on requestMode; modes 0, 1, 3 and 4 are handled explicitly and every other value
     * falls through to multipart.
     */
    protected InputStream fetchStream(Context context) {
        InputStream in = null;
        if (requestMode == 0) {
            in = this.httpGet(context);
        } else if (requestMode == 1) {
            in = this.httpPostForm(context);
        } else if (requestMode == 3) {// Post["application/json"]
            in = this.postRequest(context, "application/json");
        } else if (requestMode == 4) {// Post["application/octet-stream"]
            in = this.postRequest(context, "application/octet-stream");
        } else {
            in = this.httpPostMultipart(context);
        }
        return in;
    }
}
