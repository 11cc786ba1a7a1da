// Stand-in for VK SDK 1.x VKList.
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKList<T> extends ArrayList<T> {
}
