/*
 * Gson-filled record of one recommended app's display name and store package.
 */
package com.bralerix.plugin.kika.model.app;

/**
 * A recommended app.
 */
public class ResourceItem {
    public String name;
    public String packageName;
}
