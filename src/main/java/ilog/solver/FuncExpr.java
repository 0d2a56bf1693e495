package ilog.solver;

/**
 * The value of _extracted for an integer expression that is not extracted yet.
 */
class FuncExpr extends ExtractedMarker {
}
