// Stand-in for the BGAPhotoPicker fork the app was built with (cn.bingoogolapple.photopicker, not
// served here). The fork's own holder of the sign-in token (the app sets it right after storing
// the token); the photo URLs the app passes already carry the token, so here it is only kept. Its setter is known only by the short name the app calls, so that name is kept.
package cn.bingoogolapple.photopicker;

public class InitParameter {
    private static String token;

    public static void b(String authToken) {
        token = authToken;
    }
}
