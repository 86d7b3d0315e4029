// Stand-in for the app's backend: the mock exam services, registered by register().
package backend;

import java.util.Map;

/**
 * 模拟考试相关服务
 */
class ExamServices {

    static void register(Map<String, Service> m) {
    }
}
