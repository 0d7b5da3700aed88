/*
 * Holds a stock's rank, symbol and name. The two-argument constructor sets symbol and name and
 * leaves rank at 0, and rank has a setter but no getter.
 */
package app.markets.screens;

public class StockItem {
    int rank;
    String symbol;
    String name;

    public StockItem() {
    }

    public StockItem(String symbol, String name) {
        super();
        this.symbol = symbol;
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setName(String name) {
        this.name = name;
    }
}
