// Stand-in for the ShareSDK sharing service, which is not part of this project: preparing it does
// nothing.
package cn.sharesdk;

public class ShareSDKUtils {
	public static void prepare() {
	}
}
