/*
 * This is a base for expressions over a set variable whose elements map to numeric expressions
 * through function. The constructor adds a PostDemonsPropagator which, once posted, hangs a
 * ValueDemon on the range of each element's expression. When one of those ranges changes and its
 * element is still possible, the shared DemonList pushes itself onto the solver's
 * propagationTimer. Demons that subscribe to this expression's range or domain all go into that
 * list.
 */
package ilog.solver;

import java.util.ArrayList;
import java.util.Iterator;

abstract class SetFloatRange extends AbstractCardinalityPropagator
{
    final IlcPIntToFloatExpFunctionInterface function;
    final DemonList demons;

    class PostDemonsPropagator extends IlcPPropagator {
        public void post () {
            IlcIterator iterator = setVar.getDomainPossibleIterator();
            while (iterator.hasNext ()) {
                int i = iterator.nextValue ();
                attachValueDemon (i, function.getValue (i));
            }
        }
        public void propagate () {}
    }

    class ValueDemon extends IlcDemon {
        final int value;
        final DemonList demons;
        ValueDemon (int a, DemonList d) {
            value = a;
            demons = d;
        }
        public void propagate () {
            // A change on an element already removed from the set is ignored.
            if (setVar.isDomainPossible (value))
                demons.schedule ();
        }
    }
    

    class DemonList extends DemonHolder {
        ArrayList list;
        DemonList () { list = new ArrayList (); }
        void schedule () {
            // An empty list is not queued, since it has nothing to run.
            if (! list.isEmpty ())
                getSolver ().propagationTimer.push (this);
        }
        /**
         * The stored demons run directly with rangeWatch set, so a demon added during the run is
         * pushed to the queue at once by addDemon.
         */
        void reset () {
            rangeWatch = true;
            Iterator iterator = list.iterator ();
            while (iterator.hasNext ())
                ((IlcDemon) iterator.next ()).propagate ();
            rangeWatch = false;
        }
        void clearRangeWatch () {
            rangeWatch = false;
        }
        void addDemon (IlcDemon daemon) {
            list.add (daemon);
            if (rangeWatch) getSolver ().propagationTimer.push (daemon);
        }
        public void whenDomain (IlcDemon daemon) {}
        public void whenRange (IlcDemon daemon) {}
        public void whenValue (IlcDemon daemon) {}
    }

    SetFloatRange
        (IntSetVarImpl setVar,
	 IlcPIntToFloatExpFunctionInterface function)
    {
        super (setVar);
	this.function = function;
	demons = new DemonList ();
	PostDemonsPropagator initPropagator = new PostDemonsPropagator ();
	getSolver ().add (initPropagator);
    }

    void attachValueDemon (int value, PNumExpr expr) {
        expr.isUsed (this);
        expr.whenRange (new ValueDemon (value, demons));
    }

    public void whenRangeInternal (IlcDemon daemon)
    {
        demons.addDemon (daemon);
    }

    public void whenDomainInternal (IlcDemon daemon)
    {
        demons.addDemon (daemon);
    }
}
