/*
 * Holds the regions returned for a region lookup, each a name and an id as Strings, while the
 * inherited code and message report the call's status. The fields are never assigned here, so
 * getRegion() is null until the object is filled.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The regions below a given region, for the agent form.
 */
public class AgentRegion extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Region> region;

        public List<Region> getRegion() {
            return region;
        }

        public static class Region {
            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }
        }
    }
}
