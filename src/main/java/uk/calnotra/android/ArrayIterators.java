/*
 * Exposes an array as an Iterator or Iterable that walks it from first to last or from last to
 * first, reading the caller's array in place. The iterator factory picks the forward or backward
 * walker from the Direction and treats a null Direction as Forward. The Iterable wrapper stores
 * the array and direction and calls that factory again on every iterator() request, so one
 * Iterable can drive several independent loops. A null array gives an iterator whose hasNext is
 * false at once.
 */
package uk.calnotra.android;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterators
{
    public static enum Direction
    {
        Forward,
        Backward
    }
    
    private static abstract class ArrayIterator<T>
    implements Iterator<T>
    {
        /**
         * Arrays have a fixed length, so both walkers share this refusal to remove elements.
         */
        @Override
        public void remove()
        {
            throw new UnsupportedOperationException("Cannot remove an element from an array.");
        }
    }
    
    private static class ForwardArrayIterator<T>
    extends ArrayIterator<T>
    {
        private T[] array;
        private int index;
        
        public ForwardArrayIterator(T[] array)
        {
            super();
            this.array = array;
            this.index = 0;
        }

        public boolean hasNext()
        {
            // A null array reads as empty here rather than failing.
            return array == null ? false : index < array.length;
        }

        public T next()
        {
            if (index >= array.length)
            {
                throw new NoSuchElementException("End of backing array reached.");
            }
            
            return array[index++];
        }
    }
    
    private static class BackwardArrayIterator<T>
    extends ArrayIterator<T>
    {
        private T[] array;
        private int index;
        
        public BackwardArrayIterator(T[] array)
        {
            super();
            this.array = array;
            // Starts at the last slot: for a three-element array the index goes 2, 1, 0, and next
            // fails once it reaches -1. A null array gets -1 so it looks already finished.
            this.index = this.array == null ? -1 : this.array.length-1;
        }
        
        public boolean hasNext()
        {
            return this.array == null ? false : this.index >= 0;
        }

        public T next()
        {
            if (this.index < 0)
            {
                throw new NoSuchElementException("Start of backing array exceeded.");
            }
            
            return this.array[this.index--];
        }
    }
    
    public static <T> Iterator<T> iterator(T[] array)
    {
        return iterator(array, Direction.Forward);
    }
    
    public static <T> Iterator<T> iterator(T[] array, Direction direction)
    {
        if (direction == null)
        {
            // Default.
            direction = Direction.Forward;
        }
        
        Iterator<T> iter;
        
        switch (direction)
        {
        case Backward:
            iter = new BackwardArrayIterator<T>(array);
            break;
        case Forward:
        default:
            iter = new ForwardArrayIterator<T>(array);
            break;
        }
        
        return iter;
    }
    
    private static class ArrayIterable<T>
    implements Iterable<T>
    {
        private T[] array;
        private Direction direction;
        
        public ArrayIterable(T[] array, Direction direction)
        {
            this.array = array;
            this.direction = direction;
        }
        
        public ArrayIterable(T[] array)
        {
            this(array, null);
        }

        /**
         * Builds a fresh iterator on each call, so iteration state is never shared between loops.
         */
        public Iterator<T> iterator()
        {
            return ArrayIterators.iterator(this.array, this.direction);
        }
    }
    
    public static <T> Iterable<T> iterable(T[] array, Direction direction)
    {
        return new ArrayIterable<T>(array, direction);
    }
    
    public static <T> Iterable<T> iterable(T[] array)
    {
        return iterable(array, null);
    }
}
