package sdk.main;

/** Stand-in for the game SDK's HTTP header (not here): a name and a value. */
public class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
