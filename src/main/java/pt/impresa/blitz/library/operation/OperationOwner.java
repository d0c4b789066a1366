/*
 * LibraryModel is one owner: operations pass it to setOwner, and Operation calls both methods.
 */
package pt.impresa.blitz.library.operation;

/**
 * Keeps track of the operations it owns. A started operation registers itself, and reports when
 * its work is over.
 */
public interface OperationOwner {

    void registerOperation(Operation<?> operation);

    void operationComplete(Operation<?> operation);
}
