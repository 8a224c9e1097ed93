/*
 * Holds a location name and id along with the store id and store location tied to it, all as
 * strings. toString renders the fields for logging.
 */
package app.model;

public class LocationModel {

    /**
     * All four fields start null; toString prints them as the text null until they are set.
     */
    public String location, locationId;
    public String storeId, storeLoc;


    @Override
    public String toString() {
        return "LocationModel{" +
                "loc='" + location + '\'' +
                ", id='" + locationId + '\'' +
                ", selectedDelLoc='" + null + '\'' +
                ", selectedDelId='" + null + '\'' +
                ", selectPickLoc='" + null + '\'' +
                ", selectedPickId='" + null + '\'' +
                ", storeId='" + storeId + '\'' +
                ", storeLoc='" + storeLoc + '\'' +
                '}';
    }
}
