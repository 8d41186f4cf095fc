// Stand-in for the SmartCross SDK's cross-promotion list, as Gson reads it from a push's JSON:
// {"list": [{"name": ..., "link": ...}]}.
package com.smartcross.app.models;

import java.util.List;

public class PushMsgContentSmartCrossList {
    public List<Item> list;

    public static class Item {
        public String name;
        public String link;
    }
}
