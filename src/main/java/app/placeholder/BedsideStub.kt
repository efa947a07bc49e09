package app.placeholder

/**
 * Declares no members or constructor parameters, so it carries no behaviour.
 */
class BedsideStub
