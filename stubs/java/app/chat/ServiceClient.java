// Stand-in for the old Google Play services client interface (GooglePlayServicesClient), under the
// second name the app's code uses; its callback types are those of ApiCallbacks.
package app.chat;

public interface ServiceClient extends ApiCallbacks {
}
