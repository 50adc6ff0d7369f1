package app.network;

/**
 * One ping reply: the address that answered, the host part of the reply line and the time.
 */
public class PingResult {
    public final String address;
    public final String host;
    public final String time;

    public PingResult(String address, String host, String time) {
        this.address = address;
        this.host = host;
        this.time = time;
    }
}
