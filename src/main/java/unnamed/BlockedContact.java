/*
 * Holds a blocked phone number and a display name as public fields, with setters, a getter for the
 * number and a string form for logging.
 */
package unnamed;

public class BlockedContact {
    public String blockNumber, name;

    public BlockedContact() {
    }

    @Override
    public String toString() {
        return "BlockData{" +
                "blockNumber='" + blockNumber + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Two entries are equal when their numbers match after removing spaces, so "555 0100" equals
     * "5550100"; the name is ignored and both numbers must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==null || !(obj instanceof BlockedContact))
            return false;
        else{
            BlockedContact c = (BlockedContact)obj;
            if(getBlockNumber().replace(" ","").equals(c.getBlockNumber().replace(" ","")))
                return true;
            else
                return false;
        }
    }
}
