package app.network;

/**
 * A host found on the local network.
 */
public class Host {
    public final String name;
    public final String address;
    public final String hardwareAddress;

    public Host(String name, String address, String hardwareAddress) {
        this.name = name;
        this.address = address;
        this.hardwareAddress = hardwareAddress;
    }
}
