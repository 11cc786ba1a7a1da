// Stand-in for the Vidiger SDK's AdView (the app only declares a field of this type).
package com.vidiger.sdk;

public class AdView {
}
