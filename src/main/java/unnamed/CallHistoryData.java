package unnamed;

/**
 * To get call data like call number, call type, call date, call duration etc.
 */
public class CallHistoryData {

    public String number;

    /**
     * Holds one of the strings the adapter matches exactly: "OUTGOING", "INCOMING", "MISSED" or
     * "Blocked". Any other value gets no icon of its own.
     */
    public String callType;

    /**
     * Date and duration are plain strings and are shown unchanged.
     */
    public String date;

    public String duration;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    @Override
    public String toString() {
        return "CallHistoryData{" +
                "number='" + number + '\'' +
                ", calltype='" + callType + '\'' +
                ", date='" + date + '\'' +
                ", duration='" + duration + '\'' +
                '}';

    }

    /**
     *@return Date of the call
     */
    public String getDate() {
        return date;
    }

    /**
     *@param date date the call happened
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     *@return Duration of the call
     */
    public String getDuration() {
        return duration;
    }

    /**
     *@param duration duration of the call happened
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     *@return number which called
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number number from which call came
     */
    public void setNumber(String number) {
        this.number = number;
    }
}
