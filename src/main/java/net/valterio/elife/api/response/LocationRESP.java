/*
 * Response model whose resultObject holds a flat List of Location, read through getLocations,
 * which has no setter.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.Location;

public class LocationRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<Location> locations;

        public List<Location> getLocations() {
            return locations;
        }
    }
}
