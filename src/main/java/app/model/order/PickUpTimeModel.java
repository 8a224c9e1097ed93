/*
 * Data holder that pairs a pickup time string with its parts as an int array. toString prints
 * both.
 */
package app.model.order;

import java.util.Arrays;

public class PickUpTimeModel {

    public String time;
    public int[] splitTime;

    @Override
    public String toString() {
        return "PickUpTimeModel{" +
                "time='" + time + '\'' +
                ", splitTime=" + Arrays.toString(splitTime) +
                '}';
    }
}
