package unnamed;

public class BlockData {
    public String blockNumber;

    public String name;

    @Override
    public String toString() {
        return "BlockData{" +
                "blockNumber='" + blockNumber + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     *@return the number which is blocked
     */
    public String getBlockNumber() {
        return blockNumber;
    }

    /**
     * @param blockNumber number to block
     */
    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    /**
     *@param name of the number that is blocked
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *@param obj object to be compared
     */
    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when their block numbers match with every space removed on both
        // sides. For example, "555 12" becomes "55512". The name is ignored.
        return obj != null && obj instanceof BlockData && getBlockNumber().replace(" ","").equals(((BlockData)obj).getBlockNumber().replace(" ",""));
    }


}
