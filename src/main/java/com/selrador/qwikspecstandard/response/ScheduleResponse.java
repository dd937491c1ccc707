/*
 * Gson model for a JSON body whose "response" object holds an integer status and a "data" array of
 * Schedule items, reached via getResponse then getScheduleList; absent fields read as null, or 0
 * for status.
 */
package com.selrador.qwikspecstandard.response;

import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;

import java.util.ArrayList;

public class ScheduleResponse {
    @SerializedName("response")
    private Body2 response;

    public Body2 getResponse() {
        return response;
    }

    public class Body2{
        @SerializedName("status")
        private int status;
        @SerializedName("data")
        private ArrayList<Schedule> data;

        public ArrayList<Schedule> getScheduleList() {
            return data;
        }

        public int getStatus() {
            return status;
        }
    }
}
