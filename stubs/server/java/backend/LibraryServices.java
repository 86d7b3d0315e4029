// Stand-in for the app's backend: the services of the question library (practice) screens, registered by register().
package backend;

import java.util.Map;

/**
 * 题库（练习）相关服务
 */
class LibraryServices {

    static void register(Map<String, Service> m) {
    }
}
