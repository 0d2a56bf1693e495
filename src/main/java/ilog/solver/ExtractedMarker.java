package ilog.solver;

/**
 * The value of IlcExtractable._extracted while the object is not extracted.
 */
class ExtractedMarker {
}
