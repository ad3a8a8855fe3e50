package app.operate;

public interface ItemTester<T> {

    /**
     * Test the item to satisfy the condition defined in the method.
     *
     * @param item the item to be tested.
     * @return TRUE a condition met, else FALSE.
     */
    boolean test(T item);
}
