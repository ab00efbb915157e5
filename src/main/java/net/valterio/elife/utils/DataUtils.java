/*
 * Static helpers with no state kept between calls. Image URLs are built by encoding a file path
 * twice and putting RequestCenter.HttpConstants.fileViewUrl in front of it. The stored
 * Authorization value is added either as a Glide header or as a token query parameter. Card level
 * names map to drawable ids, and each mapping falls back to a default for an unknown level. The
 * rest turn a JSON image list into a comma string, read a LocalMedia sandbox path, check the top
 * activity, test for digits and open the store page.
 */
package net.valterio.elife.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.RequestCenter;
import net.valterio.lib_network.okhttp.InitContext;
import net.valterio.lib_network.okhttp.utils.MyLog;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

public class DataUtils {

    /**
     * Makes sure the directory exists before returning its path; the path is returned even if
     * creation fails, because the result of createOrExistsDir is not checked.
     */
    public static String getCacheDir(){
        String dirPath = App.getInstance().getCacheDirPath();
        FileUtils.createOrExistsDir(dirPath);
        return dirPath;
    }

    /**
     * Reads the Authorization value from SharedPreferences on every call, so a newly stored value
     * is used by the next load. The headers travel with the GlideUrl rather than in the URL, so
     * the logged string holds no token.
     */
    public static GlideUrl buildGlideUrl(String url) {
        String mAuth = SharedPreferencesUtil.getInstance(InitContext.getAppContext())
                .getString("Authorization");
        String encodedUrl = encodeUrl(url);

        String urlString = RequestCenter.HttpConstants.fileViewUrl+encodedUrl;
        MyLog.log("buildGlideUrl:"+urlString);
        return new GlideUrl(urlString,new LazyHeaders.Builder()
                .addHeader("Authorization", mAuth)
                .addHeader("client_app_name", "SUDI")
                .addHeader("client_device_type", "ANDROID")
                .build());
    }

    /**
     * Builds the same base URL as buildGlideUrl, but the Authorization value and client fields go
     * in the query string; only the logged copy masks the token with ***.
     */
    public static String buildImageUrl(String url){
        String mAuth = SharedPreferencesUtil.getInstance(InitContext.getAppContext())
                .getString("Authorization");
        String encodedUrl = encodeUrl(url);
        String urlString = RequestCenter.HttpConstants.fileViewUrl+encodedUrl;
        // 日志中不输出token
        MyLog.log("buildImageUrl:"+urlString+"?token=***"
                +"&client_app_name=SUDI&client_device_type=ANDROID");
        return urlString+"?token="+mAuth
                +"&client_app_name=SUDI&client_device_type=ANDROID";
    }

    /**
     * Encodes twice, so every escape made by the first pass is escaped again: "a b/c" becomes
     * "a+b%2Fc" and then "a%2Bb%252Fc". A null url throws NullPointerException from URLEncoder,
     * which is not caught; if the charset were rejected, the catch would leave the result empty.
     */
    public static String encodeUrl(String url){
        String result = "";
        try {
            result = URLEncoder.encode(url,"utf-8");
            result = URLEncoder.encode(result,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a card level name to its bottom image. Matching is case-sensitive, unknown names get
     * the Unicorn image, and a null name throws NullPointerException from the string switch.
     */
    public static int getCardBottomDrawable(String cardLevel){
        switch (cardLevel){
            case "Lucifer":
                return R.drawable.ic_card_lucifer_bottom_h;
            case "Seraph":
                return R.drawable.ic_card_seraph_bottom_h;
            case "Dragon":
                return R.drawable.ic_card_dragon_bottom_h;
            case "Griffin":
                return R.drawable.ic_card_griffin_bottom_h;
            case "Cyclops":
                return R.drawable.ic_card_cycops_bottom_h;
            case "Chimera":
                return R.drawable.ic_card_chimera_bottom_h;
            case "Cerberus":
                return R.drawable.ic_card_cerberus_bottom_h;
            case "Centaur":
                return R.drawable.ic_card_centaur_bottom_h;
            case "Phoenix":
                return R.drawable.ic_card_phoenix_bottom_h;
            case "Wingedlion":
                return R.drawable.ic_card_wingedlion_bottom_h;
            case "Unicorn":
                return R.drawable.ic_card_unicorn_bottom_h;
            default:
                return R.drawable.ic_card_unicorn_bottom_h;
        }
    }

    /**
     * Same mapping, fallback and null behaviour as getCardBottomDrawable, but for the top images.
     */
    public static int getCardTopDrawable(String cardLevel){
        switch (cardLevel){
            case "Lucifer":
                return R.drawable.ic_card_lucifer_top_h;
            case "Seraph":
                return R.drawable.ic_card_seraph_top_h;
            case "Dragon":
                return R.drawable.ic_card_dragon_top_h;
            case "Griffin":
                return R.drawable.ic_card_griffin_top_h;
            case "Cyclops":
                return R.drawable.ic_card_cycops_top_h;
            case "Chimera":
                return R.drawable.ic_card_chimera_top_h;
            case "Cerberus":
                return R.drawable.ic_card_cerberus_top_h;
            case "Centaur":
                return R.drawable.ic_card_centaur_top_h;
            case "Phoenix":
                return R.drawable.ic_card_phoenix_top_h;
            case "Wingedlion":
                return R.drawable.ic_card_wingedlion_top_h;
            case "Unicorn":
                return R.drawable.ic_card_unicorn_top_h;
            default:
                return R.drawable.ic_card_unicorn_top_h;
        }
    }

    /**
     * Has no Lucifer, Seraph or Centaur case, so those names land on the Centaur home image, as
     * does any unknown name.
     */
    public static int getCardHomeDrawable(String cardLevel){
        switch (cardLevel){
            case "Dragon":
                return R.drawable.ic_card_home_dragon;
            case "Griffin":
                return R.drawable.ic_card_home_griffin;
            case "Cyclops":
                return R.drawable.ic_card_home_cyclops;
            case "Chimera":
                return R.drawable.ic_card_home_chimera;
            case "Cerberus":
                return R.drawable.ic_card_home_cerberus;
            case "Phoenix":
                return R.drawable.ic_card_home_phoenix;
            case "Wingedlion":
                return R.drawable.ic_card_home_wingedlion;
            case "Unicorn":
                return R.drawable.ic_card_home_unicorn;
            default:
                return R.drawable.ic_card_home_centaur;
        }
    }

    /**
     * An unknown name gets the gray Unicorn image, the same one getCardMeGrayDrawable returns for
     * Unicorn.
     */
    public static int getCardMeDrawable(String cardLevel){
        switch (cardLevel){
            case "Lucifer":
                return R.drawable.ic_card_me_lucifer;
            case "Seraph":
                return R.drawable.ic_card_me_seraph;
            case "Dragon":
                return R.drawable.ic_card_me_dragon;
            case "Griffin":
                return R.drawable.ic_card_me_griffin;
            case "Cyclops":
                return R.drawable.ic_card_me_cycops;
            case "Chimera":
                return R.drawable.ic_card_me_chimera;
            case "Cerberus":
                return R.drawable.ic_card_me_cerberus;
            case "Centaur":
                return R.drawable.ic_card_me_centaur;
            case "Phoenix":
                return R.drawable.ic_card_me_phoenix;
            case "Wingedlion":
                return R.drawable.ic_card_me_wingedlion;
            case "Unicorn":
                return R.drawable.ic_card_me_unicorn;
            default:
                return R.drawable.ic_card_me_unicorn_gray;
        }
    }

    /**
     * Gray counterpart of getCardMeDrawable, case for case, with the gray Unicorn image as
     * fallback.
     */
    public static int getCardMeGrayDrawable(String cardLevel){
        switch (cardLevel){
            case "Lucifer":
                return R.drawable.ic_card_me_lucifer_gray;
            case "Seraph":
                return R.drawable.ic_card_me_seraph_gray;
            case "Dragon":
                return R.drawable.ic_card_me_dragon_gray;
            case "Griffin":
                return R.drawable.ic_card_me_griffin_gray;
            case "Cyclops":
                return R.drawable.ic_card_me_cycops_gray;
            case "Chimera":
                return R.drawable.ic_card_me_chimera_gray;
            case "Cerberus":
                return R.drawable.ic_card_me_cerberus_gray;
            case "Centaur":
                return R.drawable.ic_card_me_centaur_gray;
            case "Phoenix":
                return R.drawable.ic_card_me_phoenix_gray;
            case "Wingedlion":
                return R.drawable.ic_card_me_wingedlion_gray;
            case "Unicorn":
                return R.drawable.ic_card_me_unicorn_gray;
            default:
                return R.drawable.ic_card_me_unicorn_gray;
        }
    }

    /**
     * Turns a JSON array of strings into a comma list in reverse order. Unless isAvatarPickup is
     * true, the last element is dropped first: ["a","b","c"] gives "b,a", and with isAvatarPickup
     * it gives "c,b,a". Null, empty or non-array input gives an empty string, and text that is not
     * valid JSON makes the parser throw.
     */
    public static String joinJsonArray(String images, boolean isAvatarPickup){
        // "".equals(images) is null-safe, so the null test after it is still reached without a
        // crash.
        if("".equals(images)||images==null){
            return "";
        }
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonElement element = parser.parse(images);  //解析为JsonElement
        JsonArray array = null;
        if (element.isJsonArray()){
            array = element.getAsJsonArray(); //Json数组
        }

        String result = "";
        if(array!=null&&array.size()>0){
            // A one-element array is emptied here, so the loop is skipped and the result stays
            // empty.
            if(!isAvatarPickup){
                //去掉最后一个元素
                array.remove(array.size()-1);
            }
            int size = array.size();
            for(int i=size-1;i>=0;i--){
                String imageSrc = array.get(i).toString();
                // toString() returns the JSON form of the element with its quotes, and this line
                // strips every double quote, including any inside the value.
                imageSrc = imageSrc.replace("\"","");
                result = result + imageSrc + ",";
            }
            // Cuts the comma added after the last item; when nothing was added, the string stays
            // empty.
            if(result.length()>0){
                result = result.substring(0,result.length()-1);
            }
        }
        return result;
    }

    //获取LocalMedia的沙盒路径
    public static String getSandboxPath(LocalMedia item){
        // Returns an empty string for a null item; otherwise whatever getSandboxPath returns is
        // passed on as is.
        String result;
        if(item != null){
            result = item.getSandboxPath();
        }else{
            result = "";
        }
        return result;
    }

    /**
     * 判断一个Activity是否位于最顶层
     */
    public static boolean isTopActivity(Class clazz, Context mContext){
        //Acitvity管理器
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        //获取栈顶的Acitvity
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        // Compares fully qualified class names. getRunningTasks(1).get(0) throws
        // IndexOutOfBoundsException if the system returns no task.
        return runningTaskInfo.topActivity.getClassName().equals(clazz.getName());
    }

    //判断字符串是否全为数字
    public static boolean isNumeric(String str){
        // Only ASCII digits match, and the star allows none, so "" gives true while "-1" and "1.5"
        // give false; a null string throws NullPointerException.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    //打开应用商店中本应用的详情页
    public static void gotoAppStore(Context context) {
        try {
            if (context.getPackageName() != null) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
