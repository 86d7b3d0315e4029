// Stand-in for the app's backend: the video and live services, registered by register().
package backend;

import java.util.Map;

/**
 * 视频和直播相关服务
 */
class VideoServices {

    static void register(Map<String, Service> m) {
    }
}
