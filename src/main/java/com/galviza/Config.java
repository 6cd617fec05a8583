/*
 * Holds the app's web service endpoints and the request and response key names as static string
 * constants, so callers share one place for each address. It has no methods and no state that
 * changes; each screen reads the constant it needs and adds its own query parameters.
 * CompanyProducyActivity, for example, appends a query that starts with a question mark to
 * getFilterProd.
 */
package com.galviza;

public class Config {
    //URL to our webService
    public static final String API_URL = "https://trade-portal.example/ws/";
    /**
     * Most endpoints repeat the API_URL prefix as a full literal rather than building on it, so
     * changing API_URL alone does not move them.
     */
    public static final String LOGIN_URL = "https://trade-portal.example/ws/login.php";
    public static final String REGISTER_URL = "https://trade-portal.example/ws/register2.php";
    public static final String CONFIRM_URL = "https://trade-portal.example/ws/confirm2.php";
    public static final String LOGINOTP_URL = "https://trade-portal.example/ws/loginOtp.php";
    public static final String POLYMERS = "https://trade-portal.example/ws/getPolymer.php";
    public static final String POLYMERS2 = "https://trade-portal.example/ws/getPolymer2.php";
    public static final String CITY = "https://trade-portal.example/ws/getCity.php";
    public static final String STATE = "https://trade-portal.example/ws/getStates.php";
    public static final String CREATE_POST = "https://trade-portal.example/ws/createPost.php";
    public static final String CREATE_Recycle = "https://trade-portal.example/ws/createRecycle.php";
    public static final String CREATE_Machine = "https://trade-portal.example/ws/createMachine.php";
    public static final String CREATE_TRADE = "https://trade-portal.example/ws/createTrade.php";
    public static final String ED_POST = "https://trade-portal.example/ws/editPost.php";
    public static final String RE_POST = "https://trade-portal.example/ws/rePost.php";
    public static final String ENQUIRY_URL = "https://trade-portal.example/ws/postEnquiry.php";
    public static final String FEEDBACK_URL = "https://trade-portal.example/ws/feedback.php";
    public static final String GCM_URL = "https://tradegetinterItem.phpportal.example/ws/gcm.php";
    public static final String FORGOT_PASSWORD = "https://trade-portal.example/ws/forgetpass.php";
    /**
     * The two filter endpoints differ only by script name; FILTERS2 points at the price filters
     * script.
     */
    public static final String FILTERS = "https://trade-portal.example/ws/getFilters.php";
    public static final String FILTERS2 = "https://trade-portal.example/ws/getPriceFilters.php";
    public static final String GROUP_URL = "https://trade-portal.example/ws/getPriceGroup.php";
    public static final String ITEM_URL = "https://trade-portal.example/ws/getItem.php";
    public static final String LOCATION_URL = "https://trade-portal.example/ws/getLocation.php";
    public static final String ITEMDETAIL_URL = "https://trade-portal.example/ws/getItemDetail.php";
    public static final String INDEXDETAIL_URL = "https://trade-portal.example/ws/getIndexDetail.php";
    public static final String GRADE_URL = "https://trade-portal.example/ws/getGrade.php";
    /**
     * The graph endpoints sit at the site root, outside the ws folder the other services use.
     */
    public static final String ITEMGRAPH_URL = "https://trade-portal.example/getItemGraph.php";
    public static final String ITEMGRAPH_URL2 = "https://trade-portal.example/getItemGraph2.php";
    public static final String WEB_URL = "https://trade-portal.example/";
    public static final String NEWS_URL = "https://trade-portal.example/ws/getNews.php";
    public static final String NEWS2_URL = "https://trade-portal.example/ws/getNews2.php";
    public static final String NEWS_URL2 = "https://trade-portal.example/ws/getEvent.php";
    /**
     * Both banner endpoints already carry a type query, so callers that add more parameters must
     * join them with an ampersand, not a question mark.
     */
    public static final String SLIDESHOW_URL = "https://trade-portal.example/ws/getBanners.php?type=banner";
    public static final String SLIDESHOW_URL2 = "https://trade-portal.example/ws/getBanners.php?type=bottom";
    public static final String INDEX_GROUP_URL = "https://trade-portal.example/ws/getIndexGroup.php";
    public static final String INDEXGRAPH_URL = "https://trade-portal.example/getIndexGraph.php";
    public static final String INDEXGRAPH_URL2 = "https://trade-portal.example/getIndexGraph2.php";
    public static final String INTER_ITEM_URL = "https://trade-portal.example/ws/getinterItem.php";
    public static final String INTER_LOCATION_URL = "https://trade-portal.example/ws/getinterLocation.php";
    public static final String INTER_ITEMDETAILS_URL = "https://trade-portal.example/ws/getinterItemDetail.php";
    public static final String INTER_GRAPH_URL = "https://trade-portal.example/getinterItemGraph.php";
    public static final String INTER_GRAPH_URL2 = "https://trade-portal.example/getinterItemGraph2.php";
    public static final String TRADE_USER = "https://trade-portal.example/ws/tradeuser.php";
    public static final String WATHCER = "https://trade-portal.example/ws/addwatchlist.php";
    public static final String WATHCER_DELET = "https://trade-portal.example/ws/delwatchlist.php";
    public static final String getFilterComp = "https://trade-portal.example/ws/getFilterComp.php";
    /**
     * Holds no query, so callers start their own parameters with a question mark.
     */
    public static final String getFilterProd = "https://trade-portal.example/ws/getFilterProd.php";
    public static final String getNewsGroup = "https://trade-portal.example/ws/getNewsGroup.php";
    public static final String getMachineCategory = "https://trade-portal.example/ws/getMachineCategory.php";
    public static final String feedbackcompany_URL = "https://trade-portal.example/ws/feedbackcompany.php";



    /**
     * Separated from the list above but follows the same ws path pattern.
     */
    public static final String PRODUCT_DETAIL = "https://trade-portal.example/ws/getProductsData.php";

    //Keys to send to the webService
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_OTP = "otp";
    public static final String item_id = "item_id";
    public static final String KEY_COMPANY = "company";
    /**
     * Names the response field that carries the service's error text.
     */
    public static final String TAG_RESPONSE = "ErrorMessage";

}
