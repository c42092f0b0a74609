package angtrim.com.fivestarslibrary;

/**
 * Stand-in for the five-stars library's listener (no registry here serves it): hears a rating
 * below the upper bound.
 */
public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
