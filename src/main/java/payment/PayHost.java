package payment;

/**
 * The page that shows a pay status (PayStatusFragment); the status pages switch it when the
 * status is refreshed.
 */
public interface PayHost {
}
