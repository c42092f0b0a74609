package angtrim.com.fivestarslibrary;

/**
 * Stand-in for the five-stars library's listener (no registry here serves it): hears every rating.
 */
public interface ReviewListener {
    void onReview(int stars);
}
