/*
 * Gson-filled wrapper whose resourceList holds the recommended apps and may be null.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class ResourceList {
    public List<ResourceItem> resourceList;
}
