// The native side of com.dranovia.android.modules.vision.CVUtilsKt: page detection and
// perspective straightening on OpenCV.
#include <jni.h>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

#include <cmath>
#include <vector>

namespace {

int lastWidth = 0;
int lastHeight = 0;

// Orders four corners as top-left, top-right, bottom-right, bottom-left: top-left has the
// smallest x + y and bottom-right the largest; top-right the smallest y - x, bottom-left the largest.
std::vector<cv::Point> orderCorners(const std::vector<cv::Point>& corners) {
    std::vector<cv::Point> ordered(4, corners[0]);
    for (const cv::Point& p : corners) {
        if (p.x + p.y < ordered[0].x + ordered[0].y) ordered[0] = p;
        if (p.y - p.x < ordered[1].y - ordered[1].x) ordered[1] = p;
        if (p.x + p.y > ordered[2].x + ordered[2].y) ordered[2] = p;
        if (p.y - p.x > ordered[3].y - ordered[3].x) ordered[3] = p;
    }
    return ordered;
}

double length(const cv::Point2f& a, const cv::Point2f& b) {
    return std::hypot(a.x - b.x, a.y - b.y);
}

}  // namespace

extern "C" JNIEXPORT jintArray JNICALL
Java_com_dranovia_android_modules_vision_CVUtilsKt_getDocumentQuad(
        JNIEnv* env, jclass, jint width, jint height, jint stride, jbyteArray data) {
    jbyte* bytes = env->GetByteArrayElements(data, nullptr);
    cv::Mat grey;
    cv::cvtColor(cv::Mat(height, width, CV_8UC4, bytes, stride), grey, cv::COLOR_RGBA2GRAY);
    env->ReleaseByteArrayElements(data, bytes, JNI_ABORT);

    cv::GaussianBlur(grey, grey, cv::Size(5, 5), 0);
    cv::Mat edges;
    cv::Canny(grey, edges, 50, 150);
    cv::dilate(edges, edges, cv::Mat());
    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(edges, contours, cv::RETR_LIST, cv::CHAIN_APPROX_SIMPLE);

    // The page is the largest convex four-cornered outline; specks under 1% of the image are not.
    double bestArea = 0.01 * width * height;
    std::vector<cv::Point> best;
    for (const std::vector<cv::Point>& contour : contours) {
        std::vector<cv::Point> polygon;
        cv::approxPolyDP(contour, polygon, 0.02 * cv::arcLength(contour, true), true);
        if (polygon.size() != 4 || !cv::isContourConvex(polygon)) continue;
        double area = std::fabs(cv::contourArea(polygon));
        if (area > bestArea) {
            bestArea = area;
            best = polygon;
        }
    }
    if (best.empty()) return env->NewIntArray(0);

    std::vector<cv::Point> corners = orderCorners(best);
    jint quad[8];
    for (int i = 0; i < 4; i++) {
        quad[i * 2] = corners[i].x;
        quad[i * 2 + 1] = corners[i].y;
    }
    jintArray result = env->NewIntArray(8);
    env->SetIntArrayRegion(result, 0, 8, quad);
    return result;
}

extern "C" JNIEXPORT jbyteArray JNICALL
Java_com_dranovia_android_modules_vision_CVUtilsKt_straightenImage(
        JNIEnv* env, jclass, jint width, jint height, jint stride, jbyteArray data, jintArray quad,
        jboolean greyscale) {
    jint q[8];
    env->GetIntArrayRegion(quad, 0, 8, q);
    cv::Point2f src[4];
    for (int i = 0; i < 4; i++) src[i] = cv::Point2f(q[i * 2], q[i * 2 + 1]);
    // src is top-left, top-right, bottom-right, bottom-left: the longer of each pair of opposite
    // sides gives the upright page's size.
    int outWidth = (int) std::lround(std::max(length(src[0], src[1]), length(src[3], src[2])));
    int outHeight = (int) std::lround(std::max(length(src[0], src[3]), length(src[1], src[2])));
    outWidth = std::max(outWidth, 1);
    outHeight = std::max(outHeight, 1);
    cv::Point2f dst[4] = {
        cv::Point2f(0, 0), cv::Point2f(outWidth - 1, 0),
        cv::Point2f(outWidth - 1, outHeight - 1), cv::Point2f(0, outHeight - 1)};

    jbyte* bytes = env->GetByteArrayElements(data, nullptr);
    cv::Mat page;
    cv::warpPerspective(cv::Mat(height, width, CV_8UC4, bytes, stride), page,
                        cv::getPerspectiveTransform(src, dst), cv::Size(outWidth, outHeight));
    env->ReleaseByteArrayElements(data, bytes, JNI_ABORT);

    if (greyscale) {
        cv::Mat grey;
        cv::cvtColor(page, grey, cv::COLOR_BGRA2GRAY);
        cv::cvtColor(grey, page, cv::COLOR_GRAY2BGRA);
    }
    lastWidth = outWidth;
    lastHeight = outHeight;
    jsize size = (jsize) page.total() * 4;
    jbyteArray result = env->NewByteArray(size);
    env->SetByteArrayRegion(result, 0, size, reinterpret_cast<const jbyte*>(page.data));
    return result;
}

extern "C" JNIEXPORT jintArray JNICALL
Java_com_dranovia_android_modules_vision_CVUtilsKt_getLastImageSize(JNIEnv* env, jclass) {
    jint size[2] = {lastWidth, lastHeight};
    jintArray result = env->NewIntArray(2);
    env->SetIntArrayRegion(result, 0, 2, size);
    return result;
}
